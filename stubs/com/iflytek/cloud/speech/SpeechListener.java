/*
 * Stand-in for the iFlytek speech SDK's session callback (com.iflytek.cloud.speech.SpeechListener),
 * used for the speech login.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

    /**
     * The operation ended; error is null on success.
     */
    void onCompleted(SpeechError error);

    void onData(byte[] data);

    void onEvent(int eventType, Bundle params);
}
