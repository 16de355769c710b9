/*
 * Lists a place's show, exhibition and activity tags on the detail page and opens the matching
 * detail view when one is returned. switchMode only refreshes ShowListUpdater, ShowItemAdapter
 * binds the rows, and tapped rows go to a ShopActionListener. onTaskFinished dispatches each
 * returned request on its dty parameter.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;

import com.mirora.android.event.ShareTask;
import com.mirora.model.ActivityResponse;
import com.mirora.model.BaseResponse;
import com.mirora.model.ExhibitionResponse;
import com.mirora.model.PoiImageModel;
import com.mirora.model.Request;
import com.mirora.model.ShowResponse;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ShowSection extends PoiSectionHolder {
    static ShowSection instance = null;
    ItemListAdapter adapter3;
    ShopActionListener itemClickListener;

    public ShowSection(PoiDetailPage poidetailpage, LayoutInflater layoutinflater) {
        super(poidetailpage, layoutinflater);
        itemClickListener = new ShopActionListener(this, (byte) 0);
        titleText.setText(2131297121);
        subtitleText.setVisibility(8);
        // The more row stays hidden because the updater binds every matching tag at once.
        moreView.setVisibility(8);
        adapter3 = new ShowItemAdapter(this, activity, listContainer);
        adapter = new ShowListUpdater(this, detail.dishContainer, rootView);
    }

    @Override
    public final void onTaskFinished(ShareTask sharetask) {
        if (currentPoi == null) {
            return;
        }
        List list = sharetask.getItems();
        int id = detail.getId();
        for (Request request : (List<Request>) list) {
            // A re-login demand ends processing and flags a pending update on the detail page.
            if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), id, id, id, detail.dialogClickListener, detail.refreshing)) {
                detail.refreshing = false;
                detail.pendingUpdate = true;
                return;
            }
            // An error code on any request stops the whole loop, so later requests in the task are
            // not handled.
            if (BaseActivity.checkResponseCode(request, activity, 1, this, false)) {
                return;
            }
            BaseResponse response = request.getResponse();
            String s = request.getParameter("dty");
            // Each dty value maps to one response type and target: 13 goes to view 38 and the
            // discover search page, 14 to view 37 and the recommend page, and 22 to view 13 and
            // the map page. Each item is wrapped in a one-element list passed with index 0.
            if ("13".equals(s)) {
                Yanchu yanchu = ((ShowResponse) response).getYanchu();
                List list1 = new ArrayList();
                list1.add(yanchu);
                activity.showView(38);
                controller.getDiscoverSearch().setData(list1, 0, null);
            } else if ("14".equals(s)) {
                Zhanlan zhanlan = ((ExhibitionResponse) response).getZhanlan();
                List list1 = new ArrayList();
                list1.add(zhanlan);
                activity.showView(37);
                controller.getDiscoverRecommend().setData(list1, 0, null);
            } else if ("22".equals(s)) {
                PoiImageModel item = ((ActivityResponse) response).getActivityItem();
                List list1 = new ArrayList();
                list1.add(item);
                activity.showView(13);
                controller.getPoiMapPage().bindItems(list1, 0);
            }
        }
    }

    @Override
    public final void switchMode(int i) {
        adapter.refresh();
    }
}
