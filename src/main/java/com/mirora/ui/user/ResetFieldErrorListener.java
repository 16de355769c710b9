/*
 * Adds nothing to FieldErrorDialogListener. The constructor only narrows the activity to
 * UserResetPasswordActivity and passes the failing field along.
 */
package com.mirora.ui.user;

/**
 * Confirm button of the reset screen's field-error dialog: prepares the failing field for
 * retyping and moves focus to it.
 */
final class ResetFieldErrorListener extends FieldErrorDialogListener {

    ResetFieldErrorListener(UserResetPasswordActivity activity, ExtValidationEditText field) {
        super(activity, field);
    }
}
