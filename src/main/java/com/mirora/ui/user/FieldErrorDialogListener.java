/*
 * Runs when the user confirms an error message about a form field. The errorType left by the
 * field's last isValid call decides whether its text is selected or cleared, and then the field
 * gets focus.
 */
package com.mirora.ui.user;

import android.content.DialogInterface;

/**
 * Confirm button of the register form's field-error dialog (and, through its subclasses, of the
 * login form's and the reset screen's): prepares the failing field for retyping and moves focus to it.
 */
class FieldErrorDialogListener implements DialogInterface.OnClickListener {
    final UserBaseActivity activity;
    final ExtValidationEditText field;

    FieldErrorDialogListener(UserBaseActivity activity, ExtValidationEditText field) {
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
            // Focus is requested for every error type, including None, and the activity is then
            // told which field to focus.
            field.requestFocus();
            activity.focusField(field);
        }
    }
}
