/*
 * Map track callback that logs a statistics field and then centers the map on the tracked
 * position, directly inside the callback.
 */
package com.mirora;

import com.mirora.android.location.Position;
import com.mirora.map.MapTrackCallback;

final class SphinxTrackListener implements MapTrackCallback {

    final Sphinx activity;
    
    SphinxTrackListener(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void onTrack(Position latLng) {
        activity.statistics.logFields("FBBB");          
        activity.mapView.centerOn(latLng);
    }

}
