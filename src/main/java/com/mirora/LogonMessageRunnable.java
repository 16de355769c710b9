/*
 * Carries one message from the sign-in callbacks to the UI thread. The text is fixed at
 * construction; run dismisses progressDialog only when it exists and is showing, so a dialog never
 * built or already closed is left alone, then shows the text as a long Toast.
 */
package com.mirora;

import android.widget.Toast;

/**
 * Run on WeiboLogon's UI thread when a sign-in call ends: closes the progress dialog and shows the
 * message.
 */
final class LogonMessageRunnable implements Runnable {
    final WeiboLogon activity;
    final String message;

    LogonMessageRunnable(WeiboLogon activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // The progress dialog cannot be cancelled, so it must go once the call has ended.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
