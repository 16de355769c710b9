/*
 * Every button, whatever its which value, ends the countdown and restores the send_code label. The
 * send-code button can then be pressed again after the failed code request.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

/**
 * Any button of the reset screen's server-error dialog (code 503 on the code request): the code
 * was not sent, so the countdown is stopped.
 */
final class ResetServerErrorListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetServerErrorListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendCodeButton.finishCountDown(activity.getString(R.string.send_code));
    }
}
