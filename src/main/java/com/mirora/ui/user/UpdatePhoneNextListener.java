package com.mirora.ui.user;

import android.view.View;

final class UpdatePhoneNextListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneNextListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.statistics.logFields(activity.pageCode + "AD");
        if (!activity.phoneEdit.isValid()) {
            activity.showError(activity.phoneEdit);
        } else {
            // The countdown starts only when the phone number passes validation, just before
            // submitPhone asks for the code.
            activity.sendCodeButton.startCountDown();
            activity.submitPhone();
        }
    }
}
