/*
 * Sends the account panel's second back button to leaveAccountPage, the same exit the action
 * button uses, but without logging anything.
 */
package com.mirora.ui.user;

import android.view.View;

/**
 * Second back button of the account panel: leaves like the back key does, to page 34.
 */
final class AccountBackListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountBackListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.leaveAccountPage();
    }
}
