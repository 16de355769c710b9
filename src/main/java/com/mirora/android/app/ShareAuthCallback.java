/*
 * Receives share-authorization completion and moves the work to the activity's UI thread by
 * posting a ShareAuthTask.
 */
package com.mirora.android.app;

import com.mirora.share.AuthListener;

final class ShareAuthCallback implements AuthListener
{
	final TKActivity activity;

	ShareAuthCallback(TKActivity tkactivity)
	{
		activity = tkactivity;
	}

	public final void onAuthComplete()
	{
		activity.activityContext.runOnUiThread(new ShareAuthTask(this));
	}
}
