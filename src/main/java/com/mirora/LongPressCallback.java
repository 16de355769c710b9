/*
 * Registered for MapView.LONG_PRESS in Sphinx.setupMap. Instead of acting directly, it wraps the
 * pressed Position in a pooled Message, with what set to MSG_LONG_CLICK, and queues it on Sphinx's
 * handler.
 */
package com.mirora;

import android.os.Message;

import com.mirora.android.location.Position;
import com.mirora.map.MapTouchCallback;

/**
 * A long press on the map: the position goes to the handler, which drops a marker there.
 */
final class LongPressCallback implements MapTouchCallback {
    final Sphinx sphinx;

    LongPressCallback(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onTouch(Position position) {
        Message msg = Message.obtain();
        msg.what = Sphinx.MSG_LONG_CLICK;
        msg.obj = position;
        sphinx.handler.sendMessage(msg);
    }
}
