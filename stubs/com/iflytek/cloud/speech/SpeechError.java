/*
 * Stand-in for the iFlytek speech SDK's error (com.iflytek.cloud.speech.SpeechError), the failure
 * reported to speech listeners. The app only passes it on or tests it against null.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    public SpeechError(String message) {
        super(message);
    }
}
