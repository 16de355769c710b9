/*
 * Records the outcome of the speech login started by SpeechLoginTask in the static
 * TKActivity.speechLoggedIn flag. The data and event callbacks are ignored.
 */
package com.mirora.android.app;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;

final class SpeechLoginListener implements SpeechListener
{
	final SpeechLoginTask loginTask;

	SpeechLoginListener(SpeechLoginTask logintask)
	{
		loginTask = logintask;
	}

	public final void onCompleted(SpeechError speecherror)
	{
		// A null error means success. Because the flag is static, one success is shared by every
		// TKActivity and stops startSpeechLogin from starting more threads.
		if(speecherror == null) {
			TKActivity.speechLoggedIn = true;
		} else {
			TKActivity.speechLoggedIn = false;
		}
	}

	public final void onData(byte abyte0[])
	{
	}

	public final void onEvent(int i, Bundle bundle)
	{
	}
}
