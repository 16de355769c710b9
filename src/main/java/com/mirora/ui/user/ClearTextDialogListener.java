/*
 * Dialog handler for the positive button (-1 is DialogInterface.BUTTON_POSITIVE): empties the
 * given field, focuses it and has the owner helper's activity focus it too; other buttons do
 * nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class ClearTextDialogListener implements DialogInterface.OnClickListener {
    final UserDialogHelper owner;
    final ExtValidationEditText text;

    ClearTextDialogListener(UserDialogHelper owner, ExtValidationEditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == -1) {
            text.setText("");
            text.requestFocus();
            owner.activity.focusField(text);
        }
    }
}
