package com.mirora.ui.user;

import android.view.View;

final class UpdatePhoneVerifyListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneVerifyListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.tracker.logFields(activity.actionTag + "AE");
        // Every tap is logged. verify runs only when the validator accepts the input; otherwise
        // its message is shown.
        if (!activity.validator.isValid()) {
            activity.showError(activity.validator.getErrorMessage());
        } else {
            activity.verify();
        }
    }
}
