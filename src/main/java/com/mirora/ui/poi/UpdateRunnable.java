/*
 * Reruns the holder's section refresh, which is ShopListUpdater.refresh, whenever
 * PostUpdateRunnable posts it.
 */
package com.mirora.ui.poi;

final class UpdateRunnable implements Runnable {
    final PoiRecommendHolder holder;

    UpdateRunnable(PoiRecommendHolder poiRecommendHolder) {
        this.holder = poiRecommendHolder;
    }

    @Override
    public final void run() {
        holder.adapter.refresh();
    }
}
