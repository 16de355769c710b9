/*
 * Only the positive button acts; other buttons leave the reset screen's phone field untouched.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the "no account for this phone" dialog on the reset screen: selects the phone
 * number so it can be retyped.
 */
final class ResetAccountNotFoundListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetAccountNotFoundListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Selecting before focusField keeps the whole number selected, because focusField
            // moves the cursor to the end only when there is no selection. The next keystroke then
            // replaces the number.
            activity.phoneEdit.selectAll();
            activity.phoneEdit.requestFocus();
            activity.focusField(activity.phoneEdit);
        }
    }
}
