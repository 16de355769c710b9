/*
 * Closes a password error dialog. On the positive button, a format or mismatch error empties the
 * field and, when it is linked, its partner too, so both entries start over. Every error type then
 * gets the field focused on the view and through focusField; other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePasswordErrorDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePasswordActivity activity;
    final ExtValidationEditText field;

    UpdatePasswordErrorDialogListener(UserUpdatePasswordActivity activity, ExtValidationEditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (field.errorType == ValidationError.PasswordFormatError ||
                    field.errorType == ValidationError.UnionDifferentError) {
                if (field.isLinked()) {
                    field.getLinkedField().setText("");
                }
                field.setText("");
            }
            field.requestFocus();
            activity.focusField(field);
        }
    }
}
