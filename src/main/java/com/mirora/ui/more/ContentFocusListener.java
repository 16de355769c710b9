/*
 * Reports focus gains on the feedback text field to FeedbackActivity's statistics, keyed by its
 * page code.
 */
package com.mirora.ui.more;

import android.view.View;

/**
 * Focus on the feedback screen's feedback text field: the field gaining focus is logged ("BA").
 */
final class ContentFocusListener implements View.OnFocusChangeListener {

    final FeedbackActivity activity;

    ContentFocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus logs nothing, so each entry into the field counts once.
        if (hasFocus) {
            activity.statistics.logFields(activity.pageCode + "BA");
        }
    }
}
