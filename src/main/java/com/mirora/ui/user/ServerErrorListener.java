/*
 * Ends the login screen's countdown without checking which button was used, and puts the send_code
 * text back on the button.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

import com.mirora.R;

/**
 * Any button of the server-error dialog (code 503 on send-code): the code was not sent, so the
 * countdown is stopped and the send-code button is usable again.
 */
final class ServerErrorListener implements DialogInterface.OnClickListener {
    final UserLoginRegistActivity activity;

    ServerErrorListener(UserLoginRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendCodeButton.finishCountDown(activity.getString(R.string.send_code));
    }
}
