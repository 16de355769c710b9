/*
 * Shows a POI's recommended shops and opens a shop's deal on click. ShopListUpdater fills allShops
 * with every shop tag and recommendedShops with the part that is shown, and ShopListAdapter draws
 * the rows. ShopPlanClickListener sends two requests, and their results return through
 * onTaskFinished. postUpdateRunnable posts updateRunnable, which reruns that refresh.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;

import com.mirora.R;
import com.mirora.model.BaseResponse;
import com.mirora.model.Deal;
import com.mirora.model.ItemResponse;
import com.mirora.model.Request;
import com.mirora.model.TagResponse;
import com.mirora.android.event.ShareTask;
import com.mirora.ui.BaseActivity;
import com.mirora.widget.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class PoiRecommendHolder extends PoiSectionHolder {
    View.OnClickListener itemClickListener = new ShopPlanClickListener(this);
    /**
     * Appended to each price by ShopListAdapter.
     */
    String countSuffix = getText(R.string.ge);
    List allShops = new ArrayList();
    List recommendedShops = new ArrayList();
    Runnable updateRunnable = new UpdateRunnable(this);
    Runnable postUpdateRunnable = new PostUpdateRunnable(this);
    ItemListAdapter shopListAdapter;
    View.OnClickListener moreClickListener = new CollapseClickListener(this);

    public PoiRecommendHolder(PoiDetailPage poiDetailPage, LayoutInflater inflater) {
        super(poiDetailPage, inflater);
        titleText.setText(R.string.tuijian_mendian);
        subtitleText.setVisibility(View.GONE);
        adapter = new ShopListUpdater(this, poiDetailPage.topTagContainer, rootView);
        shopListAdapter = new ShopListAdapter(this, activity, listContainer);
        moreView.setOnClickListener(moreClickListener);
    }

    @Override
    public final void switchMode(int i) {
        adapter.refresh();
    }

    // The last visible row gets the bottom background unless the "more" row follows it
    final void updateItemBackgrounds(int count) {
        // count is the number of rows to style, taken as the first count children of
        // listContainer. For example, count 3 with the more row visible gives three middle
        // backgrounds; with the more row gone, the third row gets the bottom one.
        int i = 0;
        while (i < count) {
            View itemView = listContainer.getChildAt(i);
            if (i == count - 1 && moreView.getVisibility() == View.GONE) {
                itemView.setBackgroundResource(R.drawable.list_item_bg_bottom);
            } else {
                itemView.setBackgroundResource(R.drawable.list_item_bg_middle);
            }
            i++;
        }
    }

    @Override
    public final void onTaskFinished(ShareTask task) {
        if (currentPoi != null) {
            Deal deal = null;
            List requests = task.getItems();
            int id = detail.getId();
            // Requests are handled in list order; ShopPlanClickListener puts the type 2 request
            // first, so its deal is set before the type 16 tags arrive.
            for (Request request : (List<Request>) requests) {
                // A re-login case stops the loop and marks the detail page for a pending update
                // instead of a refresh.
                if (BaseActivity.checkReLogin(request, activity, activity.uiStackContains(28), id, id, id, detail.dialogClickListener, detail.refreshing)) {
                    detail.refreshing = false;
                    detail.pendingUpdate = true;
                    return;
                } else if (!BaseActivity.checkResponseCode(request, activity, 1, this, false)) {
                    BaseResponse response = request.getResponse();
                    String type = request.getParameter("dty");
                    if ("2".equals(type)) {
                        deal = ((ItemResponse) response).getDeal();
                    } else if ("16".equals(type) && deal != null) {
                        deal.setTags(((TagResponse) response).getTags());
                        List deals = new ArrayList();
                        deals.add(deal);
                        activity.showView(1);
                        controller.getDiscoverPage().setItems(deals, 0, null);
                    }
                } else {
                    return;
                }
            }
        }
    }
}
