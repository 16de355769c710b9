/*
 * On the positive button, empties the password field and clears its focus, then posts the
 * activity's focusRunnable on the root view to run 512 ms later; other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePasswordClearDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePasswordActivity activity;

    UpdatePasswordClearDialogListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.passwordEdit.setText("");
            activity.passwordEdit.clearFocus();
            activity.rootView.postDelayed(activity.focusRunnable, 512);
        }
    }
}
