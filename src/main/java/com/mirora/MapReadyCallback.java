/*
 * On the map-ready notification, schedules MapReadyRunnable on the Sphinx UI thread to restore any
 * pending saved state.
 */
package com.mirora;

import com.mirora.map.MapReadyListener;

final class MapReadyCallback implements MapReadyListener {

    final Sphinx sphinx;

    MapReadyCallback(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onMapReady() {
        sphinx.runOnUiThread(new MapReadyRunnable(this));
    }

}
