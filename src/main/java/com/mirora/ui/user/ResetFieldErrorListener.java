package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the reset screen's field-error dialog: prepares the failing field for
 * retyping and moves focus to it.
 */
final class ResetFieldErrorListener implements DialogInterface.OnClickListener {
    final UserResetPasswordActivity activity;
    final ExtValidationEditText field;

    ResetFieldErrorListener(UserResetPasswordActivity activity, ExtValidationEditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A bad phone number is selected so typing replaces it. A bad new password is emptied
            // together with its linked field.
            if (field.errorType == ValidationError.PhoneFormatError) {
                field.selectAll();
            } else if (field.errorType == ValidationError.PasswordFormatError
                    || field.errorType == ValidationError.UnionDifferentError) {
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
