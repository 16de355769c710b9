/*
 * Refreshes the recommended-app list by telling the activity's adapter that its data changed, so
 * every visible row is bound again.
 */
package com.mirora.ui.more;

final class AppRecommendNotifyRunnable implements Runnable {

    final AppRecommendActivity activity;
    
    AppRecommendNotifyRunnable(AppRecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
