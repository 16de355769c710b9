/*
 * Map touch callback that, only in measure-distance mode, passes the map center to the route page
 * (panel 46, built on first use) as a new measuring point.
 */
package com.mirora;

import com.mirora.android.location.Position;
import com.mirora.map.MapTouchCallback;

final class SphinxMeasureListener implements MapTouchCallback {

    final Sphinx activity;
    
    SphinxMeasureListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onTouch(Position mapCenterPosition) {
        if (activity.mapMode.equals(MapMode.MEASURE_DISTANCE)) {
            activity.fragmentCache.getRoutePage().addMeasurePoint(mapCenterPosition);
        }
    }

}
