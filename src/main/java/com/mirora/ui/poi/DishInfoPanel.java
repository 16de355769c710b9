/*
 * Shows a POI's dish section on the detail page: a header row and one padded text view, which
 * DishInfoUpdater fills in. switchMode first aborts any request still held in item. It then reuses
 * the dish query already stored on the current POI, or builds a new DataQuery, starts it with
 * loadSingle and shows the page's loading indicator. onTaskFinished uses a result only if it still
 * matches the POI the page shows and was not cancelled. It then stores the result on the POI and
 * redraws. Clicks on the two registered views, told apart by id, open other views, and setPoi
 * slides the detail content in when pending is set.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mirora.android.event.ShareTask;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.ui.BaseActivity;
import com.mirora.util.DialogUtil;

public final class DishInfoPanel extends PoiSectionHolder
  implements View.OnClickListener
{
  TextView descView;
  Animation slideAnimation;

  public DishInfoPanel(PoiDetailPage paramPoiDetailPage, LayoutInflater paramLayoutInflater)
  {
    super(paramPoiDetailPage, paramLayoutInflater);
    this.headerView.setClickable(true);
    this.headerView.setOnClickListener(this);
    this.titleText.setText(2131297365);
    this.subtitleText.setText(2131297369);
    this.moreView.setVisibility(8);
    // DishInfoUpdater keeps a reference back to this panel and reads currentPoi, pending,
    // listContainer and descView from it on every refresh.
    this.adapter = new DishInfoUpdater(this, this.detail.topTagContainer, this.rootView);
    this.descView = new TextView(this.activity);
    this.descView.setLineSpacing(0.0F, 1.2F);
    TextView localTextView = this.descView;
    int i = DialogUtil.dipToPx(this.activity, 8.0F);
    int j = DialogUtil.dipToPx(this.activity, 8.0F);
    int k = DialogUtil.dipToPx(this.activity, 8.0F);
    int m = DialogUtil.dipToPx(this.activity, 8.0F);
    localTextView.setPadding(i, j, k, m);
    this.listContainer.addView(this.descView);
    this.listContainer.setOnClickListener(this);
    this.listContainer.setBackgroundResource(2130838206);
    // Measuring with unspecified specs (0, 0) gives the content view a width before layout. That
    // lets the slide start exactly one content width to the right of its final place.
    this.detail.contentView.measure(0, 0);
    this.slideAnimation = new TranslateAnimation(this.detail.contentView.getMeasuredWidth(), 0.0F, 0.0F, 0.0F);
    this.slideAnimation.setDuration(500L);
    // fillAfter keeps the view at its end position, x offset 0, once the 500 ms slide ends.
    this.slideAnimation.setFillAfter(true);
  }

  /**
   * The query is stored on the POI before the refresh, because the updater reads its response back
   * through getDishQuery.
   */
  private void refreshQuery(DataQuery paramDataQuery)
  {
    this.currentPoi.setDishQuery(paramDataQuery);
    this.adapter.refresh();
  }

  @Override
  public final void switchMode(int paramInt)
  {
    if (this.item != null)
      this.item.abort();
    DataQuery localDataQuery = this.currentPoi.getDishQuery();
    if (localDataQuery != null)
    {
      refreshQuery(localDataQuery);
    }
    else
    {
      localDataQuery = new DataQuery(this.activity);
      localDataQuery.addParameter("dty", "24");
      localDataQuery.addParameter("poiid", this.currentPoi.getUUID());
      localDataQuery.addParameter("bias", "1");
      loadSingle(localDataQuery);
      // The request is kept in item so the next switchMode can cancel it.
      this.item = localDataQuery;
      this.detail.showLoading();
    }
  }

  @Override
  public final void onTaskFinished(ShareTask paramShareTask)
  {
    Request localRequest = paramShareTask.getFirstItem();
    this.detail.hideLoading();
    Poi2 localPoi2 = this.currentPoi;
    String str = localRequest.getParameter("poiid");
    // A result for another POI, for a POI the page no longer shows, or for a cancelled request is
    // dropped, after the loading indicator has been hidden.
    if ((localPoi2 != null) && (str != null) && (str.equals(localPoi2.getUUID())) && (localPoi2.equals(this.detail.poi)) && (!localRequest.isCancelled()))
    {
      int i = this.detail.getId();
      // When a new login is required, the page is flagged to update later instead of showing this
      // result.
      if (BaseActivity.checkReLogin(localRequest, this.activity, this.activity.uiStackContains(28), i, i, i, this.detail.dialogClickListener, this.detail.refreshing))
      {
        this.detail.refreshing = false;
        this.detail.pendingUpdate = true;
      }
      else if ((localRequest instanceof DataQuery))
      {
        // A true result from checkResponseCode only redraws from what the POI already holds.
        // Otherwise the returned query is stored on the POI and then drawn.
        if (BaseActivity.checkResponseCode(localRequest, this.activity, 0, this, false))
          this.adapter.refresh();
        else
          refreshQuery((DataQuery)localRequest);
      }
    }
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    Intent localIntent;
    if (i == 2131099798)
    {
      this.detail.cache.logFields(this.detail.tag + "CH");
      localIntent = new Intent();
      localIntent.putExtra("title", getText(2131297363));
      localIntent.putExtra("url", "http://dish.example/dish/13");
      this.activity.showView(2131099668, localIntent);
    }
    else if (i == 2131100293)
    {
      this.detail.cache.logFields(this.detail.tag + "CI");
      DishActivity.setPoi(this.currentPoi);
      localIntent = new Intent();
      localIntent.putExtra("EXTRA_TAB", 1);
      this.activity.showView(2131099683, localIntent);
    }
  }

  @Override
  public final void setPoi(Poi2 paramPoi2)
  {
    super.setPoi(paramPoi2);
    if (this.pending)
    {
      this.detail.contentView.setVisibility(0);
      this.detail.contentView.startAnimation(this.slideAnimation);
    }
  }
}
