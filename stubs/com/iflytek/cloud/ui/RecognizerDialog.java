/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog (com.iflytek.cloud.ui.RecognizerDialog).
 * There is no speech engine here: the dialog keeps its parameters and listener but shows nothing
 * and never reports a result on its own; a result reaches the app only when its listener is
 * driven.
 */
package com.iflytek.cloud.ui;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog {

    private final Map<String, String> parameters = new HashMap<String, String>();

    private RecognizerDialogListener listener;

    /**
     * The context would host the dialog's window; with nothing to show it is not kept.
     */
    public RecognizerDialog(Context context) {
    }

    /**
     * Sets a recognition parameter; a null value removes it.
     */
    public void setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * No recognizer to show: nothing appears and no result follows.
     */
    public void show() {
    }

    /**
     * Nothing is showing or listening, so there is nothing to stop.
     */
    public void cancel() {
    }
}
