/*
 * Map button handler: logs FBBS, resets the map state, then opens view 4 while keeping the map on
 * the same center.
 */
package com.mirora;

import android.view.View;

import com.mirora.map.MapCenter;

final class MapViewClickListener implements View.OnClickListener {

    final Sphinx sphinx;

    MapViewClickListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onClick(View view) {
        sphinx.statistics.logFields("FBBS");
        sphinx.resetMapState();
        // The center is read before showView and set again after it, so any center change made
        // while switching views is undone.
        MapCenter center = sphinx.mapView.getCenter();
        sphinx.showView(4);
        sphinx.mapView.setCenter(center);
    }
}
