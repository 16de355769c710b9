/*
 * Stand-in for the iFlytek speech SDK's recognition result (com.iflytek.cloud.speech.RecognizerResult):
 * holds the result text as the recognizer hands it over (a JSON string of words, which
 * com.iflytek.a.a.a turns into plain text).
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
