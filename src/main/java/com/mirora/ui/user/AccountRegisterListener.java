package com.mirora.ui.user;

import android.content.Intent;
import android.view.View;

/**
 * Register button of the account panel: opens the login/register screen (its register tab holds
 * the form), with the same routing values as the login button.
 */
final class AccountRegisterListener implements View.OnClickListener {
    final UserAccountFragment fragment;

    AccountRegisterListener(UserAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.activity, UserLoginRegistActivity.class);
        intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, fragment.getId());
        intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, 28);
        intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, 34);
        fragment.activity.startActivityForResult(intent, 2131099718);
    }
}
