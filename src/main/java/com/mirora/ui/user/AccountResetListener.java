/*
 * Opens the password-reset screen with a plain startActivity. No result comes back to the account
 * panel, and no routing extras are set.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * Reset-password button of the account panel: opens the reset screen.
 */
final class AccountResetListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountResetListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.activity.startActivity(new Intent(fragment.activity, UserResetPasswordActivity.class));
    }
}
