/*
 * Adds no behaviour to FieldErrorDialogListener. It only narrows the activity to
 * UserLoginRegistActivity and passes the failing field through.
 */
package com.mirora.ui.user;

/**
 * Confirm button of the login form's field-error dialog: prepares the failing field for
 * retyping and moves focus to it.
 */
final class LoginFieldErrorListener extends FieldErrorDialogListener {

    LoginFieldErrorListener(UserLoginRegistActivity activity, ExtValidationEditText field) {
        super(activity, field);
    }
}
