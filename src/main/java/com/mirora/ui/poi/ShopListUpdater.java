/*
 * Rebuilds the recommended-shop section of PoiRecommendHolder from the current POI. It keeps the
 * POI tags of type 2, stores them all in allShops and the part to show in recommendedShops, then
 * hands the shown part to shopListAdapter. The section is hidden when there is no POI or no type 2
 * tag.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.model.PoiTag;

import java.util.ArrayList;
import java.util.List;

final class ShopListUpdater extends SectionPanel {
    final PoiRecommendHolder holder;

    ShopListUpdater(PoiRecommendHolder poiRecommendHolder, LinearLayout listContainer, View panel) {
        super(listContainer, panel);
        this.holder = poiRecommendHolder;
    }

    @Override
    public final void refresh() {
        if (this.holder.currentPoi == null) {
            hide();
            return;
        }
        // Both lists are cleared first, so a refresh never keeps shops from a previous POI.
        this.holder.allShops.clear();
        this.holder.recommendedShops.clear();
        List poiTags = this.holder.currentPoi.getPoiTags();
        List shops = new ArrayList();
        for (int i = 0; i < poiTags.size(); i++) {
            PoiTag tag = (PoiTag) poiTags.get(i);
            if ("2".equals(tag.getType())) {
                shops.add(tag);
            }
        }
        int size = shops.size();
        if (size == 0) {
            hide();
            return;
        }
        this.holder.allShops.addAll(shops);
        // The more text counts every shop, not only the shown ones.
        this.holder.moreText.setText(this.holder.getFormattedText(R.string.zhanwai_tuijian_mendian, Integer.valueOf(this.holder.allShops.size())));
        int i;
        // Only the first three shops are shown until the list is expanded
        if (size > 3) {
            for (i = 0; i < 3; i++) {
                this.holder.recommendedShops.add(this.holder.allShops.get(i));
            }
            this.holder.moreView.setVisibility(View.VISIBLE);
        } else {
            this.holder.recommendedShops.addAll(this.holder.allShops);
            this.holder.moreView.setVisibility(View.GONE);
        }
        this.holder.shopListAdapter.setItems(this.holder.recommendedShops);
        this.holder.updateItemBackgrounds(this.holder.recommendedShops.size());
        show();
    }
}
