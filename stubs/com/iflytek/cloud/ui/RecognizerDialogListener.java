/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog callback
 * (com.iflytek.cloud.ui.RecognizerDialogListener): receives each recognized result and errors.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {

    /**
     * A piece of recognized speech; isLast is true for the final piece.
     */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
