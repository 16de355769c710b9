package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneSelectAllDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneSelectAllDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.phoneEdit.selectAll();
            activity.phoneEdit.requestFocus();
            activity.focusField(activity.phoneEdit);
        }
        // The countdown ends with the resend text whichever button was pressed. Selecting and
        // focusing the phone field happens only on the positive button.
        activity.sendCodeButton.finishCountDown(activity.getString(2131296790));
    }
}
