/*
 * Passes focus on: whenever the view this is attached to gains focus, WeiboSend's textEdit
 * requests it, so the text field ends up focused instead of that view.
 */
package com.mirora;

import android.view.View;

/**
 * Hands focus on to the text field when WeiboSend's body area gains it.
 */
final class BodyFocusListener implements View.OnFocusChangeListener {
    final WeiboSend activity;

    BodyFocusListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.textEdit.requestFocus();
        }
    }
}
