package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the login form's field-error dialog: prepares the failing field for
 * retyping and moves focus to it.
 */
final class LoginFieldErrorListener implements DialogInterface.OnClickListener {
    final UserLoginRegistActivity activity;
    final ExtValidationEditText field;

    LoginFieldErrorListener(UserLoginRegistActivity activity, ExtValidationEditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A bad phone number is selected so typing replaces it. A bad or mismatched password
            // is emptied together with its linked field, so the pair is retyped.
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
