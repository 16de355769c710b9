/*
 * Reports focus gains on the feedback contact field to FeedbackActivity's statistics, keyed by its
 * page code.
 */
package com.mirora.ui.more;

import android.view.View;

/**
 * Focus on the feedback screen's contact field: the field gaining focus is logged ("BB").
 */
final class ContactFocusListener implements View.OnFocusChangeListener {

    final FeedbackActivity activity;

    ContactFocusListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus logs nothing, so each entry into the field is logged once.
        if (hasFocus) {
            activity.statistics.logFields(activity.pageCode + "BB");
        }
    }
}
