/*
 * Sets a counter on WeiboSend after every edit of the watched text. The two earlier callbacks do
 * nothing, so the count changes only once an edit is done.
 */
package com.mirora;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps WeiboSend's counter showing how many of the 140 characters a post may hold are left; it
 * goes negative by the number of characters too many.
 */
final class TextLimitWatcher implements TextWatcher {
    final WeiboSend activity;

    TextLimitWatcher(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after each change, so typing 150 characters shows -10.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // 140 is the limit the send button checks, counted the same way (length()).
        activity.limitTextView.setText(String.valueOf(140 - s.length()));
    }
}
