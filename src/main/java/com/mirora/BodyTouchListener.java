/*
 * Acts only when the finger lifts (ACTION_UP), so a drag that starts on the body area does not
 * move focus until it ends. It then focuses WeiboSend's textEdit and asks the system
 * InputMethodManager to show the soft keyboard for that field. Down and move events fall straight
 * through to the false return.
 */
package com.mirora;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A tap anywhere on WeiboSend's body area puts the cursor in the text field and opens the
 * keyboard. The touch is not consumed, so the area still scrolls.
 */
final class BodyTouchListener implements View.OnTouchListener {
    final WeiboSend activity;

    BodyTouchListener(WeiboSend activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.textEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.textEdit, 0);
        }
        return false;
    }
}
