/*
 * Handles clicks on the two-button login-expired dialog from checkReLogin. Only BUTTON1 opens
 * UserLoginRegistActivity, carrying the callSource, nextOperation and openResult values passed
 * into checkReLogin. Any other button is forwarded unchanged to the caller's listener, and nothing
 * happens when that listener is null.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.ui.user.UserBaseActivity;
import com.mirora.ui.user.UserLoginRegistActivity;

/**
 * Click handler for the two-button login-expired dialog built in checkReLogin.
 */
final class LoginRedirectListener
	implements android.content.DialogInterface.OnClickListener
{
	final Activity activity;
	final int callSource;
	final int nextOperation;
	final int openResult;
    /**
     * May be null; it is the negativeButtonListener given to checkReLogin.
     */
    final DialogInterface.OnClickListener listener;

    LoginRedirectListener(Activity activity, int callSource, int nextOperation, int openResult, DialogInterface.OnClickListener listener)
    {
    	this.activity = activity;
        this.callSource = callSource;
        this.nextOperation = nextOperation;
        this.openResult = openResult;
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == DialogInterface.BUTTON1)
        {
            Intent intent = new Intent(activity, UserLoginRegistActivity.class);
            intent.putExtra(UserBaseActivity.EXTRA_CALL_SOURCE, callSource);
            intent.putExtra(UserBaseActivity.EXTRA_NEXT_OPERATION, nextOperation);
            intent.putExtra(UserBaseActivity.EXTRA_OPEN_RESULT, openResult);
            // Uses the same request code as LoginPromptListener, so both dialog variants return
            // through one requestCode in the calling activity's onActivityResult.
            activity.startActivityForResult(intent, 2131099718);
            return;
        } else
        {
        	if(listener != null)
                listener.onClick(dialoginterface, i);
            return;
        }
    }
}
