/*
 * Forwards each position change to the Sphinx handler as an MSG_POSITION_CHANGED message carrying
 * the position, unless Sphinx has location updates paused.
 */
package com.mirora;

import android.os.Message;

import com.mirora.android.location.Position;
import com.mirora.map.PositionListener;

/**
 * 
 * 本地位置变化的监听器
 *
 */
final class SphinxLocationListener implements PositionListener {

    final Sphinx sphinx;
    
    SphinxLocationListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public void onPositionChanged(Position position) {
        // While paused, changes are dropped rather than queued for later.
        if (sphinx.locationPaused == false) {
            Message msg = Message.obtain();
            msg.what = Sphinx.MSG_POSITION_CHANGED;
            msg.obj = position;
            sphinx.handler.sendMessage(msg);
        }
    }
}
