/*
 * Applies countdown messages to the button on the thread of the Looper the handler was created
 * with, since the timer ticks run on another thread.
 */
package com.mirora.ui.user;

import android.os.Handler;
import android.os.Message;

/**
 * Shows countdown texts on the button's thread. A message with arg1 2 ends the countdown: its
 * text is set and the button is enabled again; any other message only sets the remaining-time
 * text.
 */
final class CountDownHandler extends Handler {
    final CountDownButton button;

    CountDownHandler(CountDownButton button) {
        this.button = button;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be a String. The text is set for every message, including the final one.
        button.setText((String) msg.obj);
        if (msg.arg1 == 2) {
            button.setEnabled(true);
        }
    }
}
