/*
 * Map select callback that logs a statistics field and posts MSG_SELECT_POINT, with the map center
 * in obj, to the activity's handler, which then updates the select-point marker.
 */
package com.mirora;

import android.os.Message;

import com.mirora.android.location.Position;
import com.mirora.map.MapSelectCallback;

final class SphinxSelectPointListener implements MapSelectCallback {

    final Sphinx activity;
    
    SphinxSelectPointListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onSelect(Position mapCenterPosition) {
        activity.statistics.logFields("FBBD");
        Message msg = Message.obtain();
        msg.what = Sphinx.MSG_SELECT_POINT;
        msg.obj = mapCenterPosition;
        activity.handler.sendMessage(msg);
    }
    
}
