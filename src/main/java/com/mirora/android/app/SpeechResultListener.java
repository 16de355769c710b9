package com.mirora.android.app;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * Appends each recognized result to the activity's speech input and keeps the cursor at the end;
 * errors are ignored.
 */
final class SpeechResultListener implements RecognizerDialogListener {
    final TKActivity activity;
    
    SpeechResultListener(TKActivity activity) {
        this.activity = activity;
    }
    

    @Override
    public final void onResult(RecognizerResult recognizerResult, boolean close) {
        String text = com.iflytek.a.a.a.a(recognizerResult.getResultString());
        activity.voiceInput.append(text);
        // Moves the cursor after the appended text so the next result follows it.
        activity.voiceInput.setSelection(activity.voiceInput.length());
    }

    @Override
    public final void onError(SpeechError error) {
    }
}
