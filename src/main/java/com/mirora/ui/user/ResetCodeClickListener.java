/*
 * Checks only the phone field, not the whole form, because the code is asked for before the other
 * fields are filled in.
 */
package com.mirora.ui.user;

import android.view.View;

/**
 * Send-code button of the reset screen. The countdown starts and the code is asked for only when
 * the phone number is valid; otherwise the number's error is shown.
 */
final class ResetCodeClickListener implements View.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetCodeClickListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.phoneEdit.isValid()) {
            activity.showFieldError(activity.phoneEdit);
        } else {
            // The countdown starts before the request, so the button counts down while the request
            // is pending. The reset screen's dismiss and server-error listeners end it when no
            // code is sent.
            activity.sendCodeButton.startCountDown();
            activity.requestCode();
        }
    }
}
