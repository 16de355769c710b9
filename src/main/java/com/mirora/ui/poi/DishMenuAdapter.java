package com.mirora.ui.poi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.model.DishFilter;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class DishMenuAdapter extends ArrayAdapter
{
  final DishActivity activity;
  Drawable background;
  int extraHeight = 0;
  int footerHeight = 0;
  int headerHeight = 0;
  int highlightColor;
  int itemHeight = 0;
  int measuredItemHeight = 0;
  int padding;
  int textColor;

  public DishMenuAdapter(DishActivity paramDishActivity, Context paramContext, List paramList)
  {
    super(paramContext, 2130903152, paramList);
    this.activity = paramDishActivity;
    Resources localResources = paramDishActivity.getResources();
    this.highlightColor = localResources.getColor(2131165214);
    this.textColor = localResources.getColor(2131165222);
    this.background = localResources.getDrawable(2130838161);
  }

  final void measureLayout()
  {
    // If the top bar has not been laid out yet, its height reads 0, so the measurement is tried
    // again on the next call.
    if (this.headerHeight == 0)
    {
      this.headerHeight = (this.activity.topBar.getBottom() - this.activity.topBar.getTop());
      View localView = this.activity.getLayoutInflater().inflate(2130903152, this.activity.listParent, false);
      localView.measure(0, 0);
      this.footerHeight = (this.activity.bottomBar.getBottom() - this.activity.bottomBar.getTop());
      this.measuredItemHeight = localView.getMeasuredHeight();
      this.itemHeight = this.measuredItemHeight;
      this.padding = DialogUtil.dipToPx(this.activity.activityContext, 12.0F);
    }
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
      paramView = this.activity.getLayoutInflater().inflate(2130903152, paramViewGroup, false);
    DishFilter localDishFilter = (DishFilter)getItem(paramInt);
    TextView localTextView = (TextView)paramView.findViewById(2131099908);
    localTextView.setTextSize(2, 14.0F);
    localTextView.setSingleLine(true);
    localTextView.setText(localDishFilter.getName());
    // The selected row is highlighted only while backgroundView has no tag. Each such bind re-posts
    // selectRunnable 100 ms later, so it can run more than once.
    if ((paramInt == this.activity.selectedIndex) && (this.activity.backgroundView.getTag() == null))
    {
      localTextView.setBackgroundResource(2130837525);
      this.activity.handler.postDelayed(this.activity.selectRunnable, 100L);
    }
    else
    {
      // Unselected rows get a transparent background, so a recycled row that was once highlighted
      // loses its highlight.
      localTextView.setBackgroundColor(0);
    }
    localTextView.setPadding(this.padding, 0, 0, 0);
    return paramView;
  }
}
