/*
 * Handles cancellation of the login-expired dialog built in TKActivity.checkReLogin. With a caller
 * listener, the cancel is forwarded as a negative-button click. With none, the Sphinx activity is
 * started with EXTRA_RESTART set and FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
 * Sphinx in the task are cleared.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.Sphinx;
import com.mirora.ui.BaseActivity;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{
	final DialogInterface.OnClickListener listener;
	
	final Activity activity;

	DialogCancelListener(DialogInterface.OnClickListener onclicklistener, Activity activity)
	{
		listener = onclicklistener;
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
        if(listener != null) {
        	listener.onClick(dialoginterface, DialogInterface.BUTTON_NEGATIVE);
        }
        else {
        	Intent intent = new Intent(activity, Sphinx.class);
        	intent.putExtra(BaseActivity.EXTRA_RESTART, true);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	activity.startActivity(intent);
        }
	}
}
