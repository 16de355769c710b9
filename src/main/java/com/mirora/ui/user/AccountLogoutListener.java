/*
 * Forwards the logout tap to the fragment's logout, which sends the request. Nothing changes on
 * screen until that request's result arrives.
 */
package com.mirora.ui.user;

import android.view.View;

/**
 * Logout button of the account panel: sends the logout request; its result clears the session
 * and closes the panel (UserAccountFragment.handleResult).
 */
final class AccountLogoutListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountLogoutListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.logout();
    }
}
