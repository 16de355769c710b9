/*
 * Click handler for the one-button login-expired dialog that checkReLogin shows for unknown calls.
 * It opens UserLoginRegistActivity for a result, passing the restart flag, the caller's callSource
 * and fixed next-operation and open-result values.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.ui.BaseActivity;
import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserLoginRegistActivity;

final class LoginPromptListener
	implements android.content.DialogInterface.OnClickListener
{
	final Activity activity;
	final int callSource;

	LoginPromptListener(Activity activity, int callSource)
	{
		this.activity = activity;
		this.callSource = callSource;
	}

	/**
	 * The button index i is not checked, so any click opens the login screen.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		Intent intent = new Intent(activity, UserLoginRegistActivity.class);
        intent.putExtra(BaseActivity.EXTRA_RESTART, true);
        intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, callSource);
        intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, 28);
        intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, 34);
        activity.startActivityForResult(intent, 2131099718);
	}
}
