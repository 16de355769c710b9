/*
 * The entry goes through WeiboLogon's tracker.logFields with one constant code. The view argument
 * is not examined, so the listener is tied to the password field only by where it is attached.
 */
package com.mirora;

import android.view.View;

/**
 * Logs when WeiboLogon's password field gains focus. Losing focus logs nothing.
 */
final class PasswordFocusListener implements View.OnFocusChangeListener {
    final WeiboLogon activity;

    PasswordFocusListener(WeiboLogon activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.tracker.logFields("WACP");
        }
    }
}
