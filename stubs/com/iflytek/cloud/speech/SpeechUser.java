/*
 * Stand-in for the iFlytek speech SDK's user session (com.iflytek.cloud.speech.SpeechUser). The
 * stand-in recognizer needs no account and no server, so a login completes at once, without an
 * error, on the calling thread.
 */
package com.iflytek.cloud.speech;

import android.content.Context;

public class SpeechUser {

    private static final SpeechUser user = new SpeechUser();

    private SpeechUser() {
    }

    public static SpeechUser getUser() {
        return user;
    }

    /**
     * Reports completion to the listener; nothing is sent anywhere.
     */
    public void login(Context context, String userName, String password, String params, SpeechListener listener) {
        listener.onCompleted(null);
    }
}
