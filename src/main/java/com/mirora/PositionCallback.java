/*
 * Moves the location marker when the position changes. It takes the first item of the map's
 * location overlay, sets the new position on it and refreshes the map. Without that overlay
 * nothing happens.
 */
package com.mirora;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mirora.android.location.Position;
import com.mirora.map.PositionListener;

final class PositionCallback implements PositionListener {

    final Sphinx sphinx;

    PositionCallback(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onPositionChanged(Position position) {
        Overlay2 overlay2 = sphinx.mapView.getOverlay(Overlay2.LOCATION_OVERLAY);
        if (overlay2 != null) {
            OverlayItem overlayItem = overlay2.getItem(0);
            // An exception from setting the position or refreshing, including a null first item,
            // is swallowed and the map keeps its previous state.
            try {
                overlayItem.setPosition(position);
                sphinx.mapView.refresh();

            } catch (Exception e) {
            }
        }
    }
}
