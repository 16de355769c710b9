/*
 * Starts the login/register activity for a result. It tells that activity which fragment asked and
 * which pages to go to after success and on return.
 */
package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * Login button of the account panel (and, as AccountRegisterListener, its register button): opens
 * the login screen, which returns to the account page (28) or to page 34, under request code
 * 2131099718 like the other login openers.
 */
class AccountLoginListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountLoginListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.activity, UserLoginRegistActivity.class);
        // The extras are read by the login screen. The result comes back to the activity's
        // onActivityResult under the request code given below.
        intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, fragment.getId());
        intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, 28);
        intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, 34);
        fragment.activity.startActivityForResult(intent, 2131099718);
    }
}
