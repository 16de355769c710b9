/*
 * Schedules the activity's retry task on its handler.
 */
package com.mirora.ui.more;

final class AppRecommendRefreshRunnable implements Runnable {

    final AppRecommendActivity activity;
    
    AppRecommendRefreshRunnable(AppRecommendActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Removing first means that repeated runs leave only one pending copy of retryTask in the
        // queue.
        activity.handler.removeCallbacks(activity.retryTask);
        activity.handler.post(activity.retryTask);
    }
}
