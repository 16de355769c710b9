/*
 * Writes one entry to WeiboLogon's tracker each time the field this listener is set on gains
 * focus.
 */
package com.mirora;

import android.view.View;

/**
 * Logs when WeiboLogon's user name field gains focus. Losing focus logs nothing.
 */
final class UsernameFocusListener implements View.OnFocusChangeListener {
    /**
     * The logon screen whose tracker gets the entry.
     */
    final WeiboLogon activity;

    UsernameFocusListener(WeiboLogon activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.tracker.logFields("WACU");
        }
    }
}
