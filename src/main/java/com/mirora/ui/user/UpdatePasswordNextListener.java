package com.mirora.ui.user;

import android.view.View;

final class UpdatePasswordNextListener implements View.OnClickListener {
    final UserUpdatePasswordActivity activity;

    UpdatePasswordNextListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.statistics.logFields(activity.pageCode + "AE");
        // Every tap is logged, including ones that fail validation. Only valid input reaches
        // submitPassword; anything else shows the first failing field's error.
        if (!activity.validator.isValid()) {
            activity.showError(activity.validator.getInvalidField());
        } else {
            activity.submitPassword();
        }
    }
}
