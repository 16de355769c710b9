/*
 * Forwards each zoom level change as a pooled MSG_ZOOM_LEVEL message with the level in arg1, so
 * the activity's handler applies the zoom instead of the callback.
 */
package com.mirora;

import android.os.Message;

import com.mirora.map.MapCallback;

final class SphinxScaleListener implements MapCallback {

    final Sphinx activity;
    
    SphinxScaleListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onZoomLevelChanged(int zoomLevel) {
        Message msg = Message.obtain();
        msg.what = Sphinx.MSG_ZOOM_LEVEL;
        msg.arg1 = zoomLevel;
        activity.handler.sendMessage(msg);
    }
}
