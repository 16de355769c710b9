/*
 * Holds only the screen it was made for, final and set in the constructor; it defines no behaviour
 * of its own.
 */
package com.mirora.ui.user;

/**
 * Dialog helper held by a user screen (UserBaseActivity.dialogHelper). Error dialogs built through
 * it hand the helper to their listeners, which reach the screen through activity.
 */
final class UserDialogHelper {
    final UserBaseActivity activity;

    UserDialogHelper(UserBaseActivity activity) {
        this.activity = activity;
    }
}
