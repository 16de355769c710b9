/*
 * One run makes a single send call on the ActionLog instance obtained for the activity; nothing is
 * returned or retried.
 */
package com.mirora.ui.more;

import com.mirora.cache.ActionLog;

/**
 * Started on its own thread when the web feedback page is opened: the action log kept so far is
 * sent now rather than at the next size or session limit, so the feedback can be matched with the
 * user's recent steps.
 */
final class ReportRunnable implements Runnable {

    final FeedbackActivity activity;

    ReportRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActionLog.getInstance(activity).send(false);
    }
}
