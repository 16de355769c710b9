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
        // The send-code message is set whichever button was pressed. Selecting and focusing the
        // phone field happens only on the positive button.
        activity.sendCodeButton.setMessage(activity.getString(2131296790));
    }
}
