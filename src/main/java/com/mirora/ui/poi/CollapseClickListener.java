/*
 * Expands a PoiRecommendHolder's shop list when its more row is clicked: it logs the click and
 * swaps the first three shops for every shop in allShops.
 */
package com.mirora.ui.poi;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    final PoiRecommendHolder holder;

    CollapseClickListener(PoiRecommendHolder poiRecommendHolder) {
        this.holder = poiRecommendHolder;
    }

    @Override
    public final void onClick(View v) {
        this.holder.detail.cache.logFields(this.holder.detail.tag + "CK");
        this.holder.shopListAdapter.setItems(this.holder.allShops);
        this.holder.moreView.setVisibility(View.GONE);
        // The more row is hidden first, so the last shop row gets the bottom background.
        this.holder.updateItemBackgrounds(this.holder.allShops.size());
    }
}
