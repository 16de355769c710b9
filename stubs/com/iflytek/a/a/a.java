/*
 * Stand-in for the iFlytek speech SDK's result helper (obfuscated name `a.a.a`): turns a
 * recognition result, a JSON object whose "ws" array holds one entry per word with its candidates
 * in "cw" (each with the text in "w"), into plain text by joining the first candidate of each word.
 */
package com.iflytek.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class a {

    /**
     * The recognized text; empty for a null or empty result. Words read before a malformed part
     * are kept.
     */
    public static String a(String resultJson) {
        StringBuilder text = new StringBuilder();
        if (resultJson == null || resultJson.length() == 0) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(resultJson).getJSONArray("ws");
            for (int index = 0; index < words.length(); index++) {
                JSONArray candidates = words.getJSONObject(index).getJSONArray("cw");
                if (candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).getString("w"));
                }
            }
        } catch (JSONException e) {
        }
        return text.toString();
    }
}
