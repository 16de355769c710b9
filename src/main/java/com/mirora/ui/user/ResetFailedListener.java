/*
 * Only the positive button acts; for any other button the code field keeps its text.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the reset-failed dialog (code 402, the code was not accepted): empties the
 * code field and focuses it so the code can be typed again.
 */
final class ResetFailedListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetFailedListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Once the field is empty, focusField finds no selection and puts the cursor at
            // position 0, the end of the empty text. It also shows the keyboard, so the new code
            // can be typed at once.
            activity.captchaEdit.setText("");
            activity.captchaEdit.requestFocus();
            activity.focusField(activity.captchaEdit);
        }
    }
}
