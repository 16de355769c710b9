/*
 * On the positive button, empties the new-password field and focuses it on the view and through
 * focusField; other buttons leave it alone.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneClearPasswordDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneClearPasswordDialogListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.newPasswordEdit.setText("");
            activity.newPasswordEdit.requestFocus();
            activity.focusField(activity.newPasswordEdit);
        }
    }
}
