/*
 * Closes a phone-change error dialog on the positive button by preparing the field the error came
 * from, then focusing it on the view and through focusField; other buttons do nothing.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

final class UpdatePhoneErrorDialogListener implements DialogInterface.OnClickListener {
    final UserUpdatePhoneActivity activity;
    final ExtValidationEditText field;

    UpdatePhoneErrorDialogListener(UserUpdatePhoneActivity activity, ExtValidationEditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A phone format error keeps the text but selects it, so typing replaces it; a
            // password format error empties the field and its linked partner; any other error only
            // refocuses.
            if (field.errorType == ValidationError.PhoneFormatError) {
                field.selectAll();
            } else if (field.errorType == ValidationError.PasswordFormatError) {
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
