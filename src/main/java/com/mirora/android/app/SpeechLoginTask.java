/*
 * Runnable that startSpeechLogin runs on a new thread to log in to the speech service. It passes
 * two null arguments, an "appid=" parameter built from TKActivity.appId, and a SpeechLoginListener
 * that stores the result.
 */
package com.mirora.android.app;

import com.iflytek.cloud.speech.SpeechUser;

final class SpeechLoginTask implements Runnable
{
	final TKActivity activity;

	SpeechLoginTask(TKActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		 SpeechUser.getUser().login(activity.activityContext, null, null, 
         	"appid=" + TKActivity.appId, 
         	new SpeechLoginListener(this));
	}
}
