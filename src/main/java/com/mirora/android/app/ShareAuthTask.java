/*
 * Runs on the UI thread after share authorization and passes the activity's shareImplementorName
 * to its shareCallback. It does nothing when no callback is bound.
 */
package com.mirora.android.app;

final class ShareAuthTask implements Runnable
{
	final ShareAuthCallback authCallback;

	ShareAuthTask(ShareAuthCallback shareauthcallback)
	{
		authCallback = shareauthcallback;
	}

	public final void run()
	{
		if(authCallback.activity.shareCallback != null)
        	authCallback.activity.shareCallback.onTextReceived(authCallback.activity.shareImplementorName);
	}
}
