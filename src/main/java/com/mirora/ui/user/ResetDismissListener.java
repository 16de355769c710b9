/*
 * Stops the reset screen's countdown and restores the send_code label on any dismissal, whether it
 * comes from a button, the back key or code.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

/**
 * Dismissal of the reset screen's "account not found" dialog: no code is on its way, so the
 * countdown is stopped however the dialog was closed.
 */
final class ResetDismissListener implements DialogInterface.OnDismissListener {
    final UserResetPasswordActivity activity;

    ResetDismissListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismissal also follows a button click, so this single callback covers every way the
        // dialog can close.
        activity.sendCodeButton.finishCountDown(activity.getString(R.string.send_code));
    }
}
