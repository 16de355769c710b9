/*
 * Runs the full form check on every click; isValid recomputes the password links and the failing
 * field each time.
 */
package com.mirora.ui.user;

import android.view.View;

/**
 * Submit button of the reset screen. The reset is sent only when every field passes the
 * validator; otherwise the first failing field's error is shown.
 */
final class ResetSubmitClickListener implements View.OnClickListener {
    final UserResetPasswordActivity activity;

    ResetSubmitClickListener(UserResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!activity.validator.isValid()) {
            // getInvalidField is read right after isValid returned false, so it is the field that
            // failed this very check and is not null.
            activity.showFieldError(activity.validator.getInvalidField());
        } else {
            activity.requestReset();
        }
    }
}
