/*
 * Reacts only to the positive button; any other button leaves the code field as typed.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the register-failed dialog (code 402, the code was not accepted): empties the
 * code field and focuses it so the code can be typed again.
 */
final class RegisterErrorListener implements DialogInterface.OnClickListener {
    final UserLoginRegistActivity activity;

    RegisterErrorListener(UserLoginRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The rejected code is removed rather than selected, so typing starts again from an
            // empty field.
            activity.registerCaptcha.setText("");
            activity.registerCaptcha.requestFocus();
        }
    }
}
