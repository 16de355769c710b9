package com.mirora.ui.user;

import android.view.View;

final class UpdatePhoneNextListener implements View.OnClickListener {
    final UserUpdatePhoneActivity activity;

    UpdatePhoneNextListener(UserUpdatePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.tracker.logFields(activity.actionTag + "AD");
        if (!activity.phoneEdit.isValid()) {
            activity.showError(activity.phoneEdit);
        } else {
            // The send-code button is reset only when the phone number passes validation, just
            // before submitPhone runs.
            activity.sendCodeButton.reset();
            activity.submitPhone();
        }
    }
}
