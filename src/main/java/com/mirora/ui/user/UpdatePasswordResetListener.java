/*
 * Logs the tap as the page code plus "AC" and opens UserResetPasswordActivity; no field is checked
 * first.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

final class UpdatePasswordResetListener implements View.OnClickListener {
    final UserUpdatePasswordActivity activity;

    UpdatePasswordResetListener(UserUpdatePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.statistics.logFields(activity.pageCode + "AC");
        activity.startActivity(new Intent(activity, UserResetPasswordActivity.class));
    }
}
