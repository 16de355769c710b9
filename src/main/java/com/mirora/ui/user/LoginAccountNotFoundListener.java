/*
 * Only the positive button acts; any other button leaves the login phone field as it was.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the "no account for this phone" login dialog: selects the phone number so it
 * can be retyped.
 */
final class LoginAccountNotFoundListener implements DialogInterface.OnClickListener {
    final UserLoginRegistActivity activity;

    LoginAccountNotFoundListener(UserLoginRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Selecting first matters because focusField moves the cursor to the end only when
            // nothing is selected. The whole number therefore stays selected, and the next
            // keystroke replaces it.
            activity.loginPhone.selectAll();
            activity.loginPhone.requestFocus();
            activity.focusField(activity.loginPhone);
        }
    }
}
