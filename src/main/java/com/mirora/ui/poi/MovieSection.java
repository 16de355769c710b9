/*
 * Shows a place's movies on the detail page and opens one in detail when it is tapped. switchMode
 * queries the movie list for the current place, and MovieListUpdater fills a preview from the
 * result, which MovieItemAdapter binds into rows. The item and more listeners handle taps.
 * onTaskFinished handles both the list query and the two-step item lookup started by
 * MovieItemClickListener, which ends by showing view 39.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.event.ShareTask;
import com.mirora.model.ApiRequest;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.Dianying;
import com.mirora.model.DianyingResponse;
import com.mirora.model.ListPage;
import com.mirora.model.ListResponse;
import com.mirora.model.Poi2;
import com.mirora.model.Request;
import com.mirora.model.ScheduleResponse;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MovieSection extends PoiSectionHolder {
    /**
     * allList holds every movie of the current place, and previewList holds at most its first
     * three; MovieListUpdater fills both.
     */
    List allList;
    ItemListAdapter adapter2;
    View.OnClickListener itemClickListener;
    View.OnClickListener moreClickListener;
    List previewList;

    public MovieSection(PoiDetailPage poidetailpage, LayoutInflater layoutinflater) {
        super(poidetailpage, layoutinflater);
        previewList = new ArrayList();
        allList = new ArrayList();
        itemClickListener = new MovieItemClickListener(this);
        moreClickListener = new MovieMoreClickListener(this);
        titleText.setText(2131297115);
        subtitleText.setVisibility(8);
        moreText.setText(2131297116);
        // The refresh adapter works on the detail page's dish container with this section's root
        // view as header, while adapter2 binds rows into listContainer.
        adapter = new MovieListUpdater(this, detail.dishContainer, rootView);
        adapter2 = new MovieItemAdapter(this, activity, listContainer);
        moreView.setOnClickListener(moreClickListener);
    }

    @Override
    public final void switchMode(int i) {
        // Each call sends one DataQuery for the current place's UUID and shows the detail loading
        // state until onTaskFinished hides it.
        Poi2 poi = currentPoi;
        DataQuery query = new DataQuery(activity);
        query.addParameter("dty", "4");
        query.addParameter("poiid", poi.getUUID());
        query.addParameter("i", "0");
        query.addParameter("nf", "00010304070920");
        query.addParameter("pic", TileMath.toHex((byte) 4) + ":" + AppState.getSizeKey(3) + "_[0]");
        query.setup(detail.getId(), detail.getId(), null, false, false, poi);
        loadSingle(query);
        detail.showLoading();
    }

    /**
     * Sets backgrounds for the first count rows of listContainer; count must not exceed the child
     * count, since getChildAt returns null past the end.
     */
    final void updateItemBackgrounds(int count) {
        for (int i = 0; i < count; i++) {
            View child = listContainer.getChildAt(i);
            // the last row gets the closing background unless the "more" row follows it
            if (i == count - 1 && moreView.getVisibility() == 8) {
                child.setBackgroundResource(2130838206);
            } else {
                child.setBackgroundResource(2130838215);
            }
        }
    }

    @Override
    public final void onTaskFinished(ShareTask sharetask) {
        // Loading is hidden before any check, so every return path leaves the loading state off.
        detail.hideLoading();
        if (currentPoi == null) {
            return;
        }
        List list = sharetask.getItems();
        int id = detail.getId();
        Dianying dianying = null;
        for (Request request : (List<Request>) list) {
            // A re-login demand stops all processing and marks the detail page as needing an
            // update.
            if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), id, id, id, detail.dialogClickListener, detail.refreshing)) {
                detail.refreshing = false;
                detail.pendingUpdate = true;
                return;
            }
            String s = request.getParameter("dty");
            BaseResponse response = request.getResponse();
            if (request instanceof DataQuery) {
                // A DataQuery result replaces the place's movie list and refreshes the section; an
                // error code stops processing.
                if (BaseActivity.checkResponseCode(request, activity, 0, this, false)) {
                    return;
                }
                ListPage page = (ListPage) ((ListResponse) response).getPage();
                if (page != null) {
                    currentPoi.setDianyingList(page.getList());
                    adapter.refresh();
                }
            } else if (request instanceof ApiRequest) {
                if (BaseActivity.checkResponseCode(request, activity, 1, this, false)) {
                    return;
                }
                // The dty 3 branch needs dianying set by an earlier dty 4 request in the same
                // list, which holds when the list keeps MovieItemClickListener's order; without it
                // the schedule response is skipped.
                if ("4".equals(s)) {
                    dianying = ((DianyingResponse) response).getDianying();
                } else if ("3".equals(s) && dianying != null) {
                    dianying.setYingxun(((ScheduleResponse) response).getYingxun());
                    List list1 = new ArrayList();
                    list1.add(dianying);
                    // The schedule state is set to 1 and view 39 is shown before the discover city
                    // page receives the one-item list at index 0.
                    dianying.getYingxun().setState(1);
                    activity.showView(39);
                    controller.getDiscoverCity().setDianyings(list1, 0, null);
                }
            }
        }
    }
}
