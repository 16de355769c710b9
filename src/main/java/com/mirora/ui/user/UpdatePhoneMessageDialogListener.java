package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneMessageDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneMessageDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for every button, including negative, so the countdown always ends with the
        // send-code text.
        activity.sendCodeButton.finishCountDown(activity.getString(2131296791));
    }
}
