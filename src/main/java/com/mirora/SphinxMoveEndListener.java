/*
 * Map touch callback that acts outside measure-distance mode. When the location mode is 3, it sets
 * locationModeChanged, which makes SphinxMapPopupListener ignore clicks until
 * SphinxMoveStartListener clears it, and re-applies that mode. It refreshes the panel unless panel
 * 4 is current; panel 4 is refreshed by the zoom and panel-reset listeners.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.mirora.android.location.Position;
import com.mirora.map.MapTouchCallback;

final class SphinxMoveEndListener implements MapTouchCallback {

    final Sphinx activity;
    
    SphinxMoveEndListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onTouch(Position mapCenterPosition) {
        if (activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
        } else {
            
            if (activity.myLocation.mode == 3) {
                activity.locationModeChanged = true;
                activity.setLocationMode(activity.myLocation.mode);
            }
            
            if (activity.getCurrentViewId() != 4) {
                activity.updatePanel();
            }
             
            if (activity.hasOverlay(Overlay2.LOCATION_OVERLAY)) {
                
            }
        }
    }

}
