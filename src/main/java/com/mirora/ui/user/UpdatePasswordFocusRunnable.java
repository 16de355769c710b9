/*
 * Gives the activity's password field focus, both on the view and through the activity's
 * focusField.
 */
package com.mirora.ui.user;

final class UpdatePasswordFocusRunnable implements Runnable {
    final UserUpdatePasswordActivity activity;

    UpdatePasswordFocusRunnable(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.passwordEdit.requestFocus();
        activity.focusField(activity.passwordEdit);
    }
}
