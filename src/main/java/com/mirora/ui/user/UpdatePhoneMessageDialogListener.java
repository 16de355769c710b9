package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneMessageDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneMessageDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for every button, including negative, so the send-code message always changes.
        activity.sendCodeButton.setMessage(activity.getString(2131296791));
    }
}
