/*
 * Schedules one PoiRecommendHolder refresh: a pending updateRunnable is removed before it is
 * posted again, so repeated runs leave only one refresh queued on the activity handler.
 */
package com.mirora.ui.poi;

final class PostUpdateRunnable implements Runnable {
    final PoiRecommendHolder holder;

    PostUpdateRunnable(PoiRecommendHolder poiRecommendHolder) {
        this.holder = poiRecommendHolder;
    }

    @Override
    public final void run() {
        holder.activity.getHandler().removeCallbacks(this.holder.updateRunnable);
        holder.activity.getHandler().post(this.holder.updateRunnable);
    }
}
