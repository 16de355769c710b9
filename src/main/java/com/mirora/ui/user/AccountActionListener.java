/*
 * Handles the account panel's title-bar action. It logs the code made of the panel's tag plus
 * 'ZA', then leaves the page through leaveAccountPage.
 */
package com.mirora.ui.user;

import android.view.View;

/**
 * Title-bar action button of the account panel. It replaces BasePanel's cancel listener: the tap
 * is logged with the same "ZA" code, but the panel is left for page 34 instead of only hidden.
 */
final class AccountActionListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountActionListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.cache.logFields(fragment.tag + "ZA");
        fragment.leaveAccountPage();
    }
}
