/*
 * On the positive button, selects all captcha text so typing replaces it and focuses the field;
 * unlike the phone select-all listener, it leaves the countdown untouched.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneSelectCaptchaDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneSelectCaptchaDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.captchaEdit.selectAll();
            activity.captchaEdit.requestFocus();
            activity.focusField(activity.captchaEdit);
        }
    }
}
