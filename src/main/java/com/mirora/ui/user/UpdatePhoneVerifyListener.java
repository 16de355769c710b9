package com.mirora.ui.user;

import android.view.View;

final class UpdatePhoneVerifyListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneVerifyListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.statistics.logFields(activity.pageCode + "AE");
        // Every tap is logged. verify runs only when the validator accepts the input; otherwise
        // the first failing field's error is shown.
        if (!activity.validator.isValid()) {
            activity.showError(activity.validator.getInvalidField());
        } else {
            activity.verify();
        }
    }
}
