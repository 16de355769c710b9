/*
 * Static helpers that read the current overlay through MapView.getCurrentOverlay and move the map
 * with panToPosition or moveTo. The constructor is private, so no instances are made. zoomToEvent
 * and focusItem leave the map as it is when there is no matching overlay or item, and showItemInfo
 * always pans before showing the window.
 */
package com.mirora.map;

import android.util.DisplayMetrics;

import com.a.a.render.Overlay2;
import com.a.a.render.OverlayItem;
import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.TileMath;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;
import com.mirora.model.EventItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the map to items of the current overlay: shows a tapped item's info, fits a bus line's
 * markers into view, and focuses an item by its index.
 */
public final class MapNavigator {

    private MapNavigator() {
    }

    /**
     * Pans to the item and opens its info window.
     */
    public static void showItemInfo(Sphinx sphinx, OverlayItem item, MapView mapView) {
        // Pans before opening the info window; panToPosition ignores a null position.
        mapView.panToPosition(item.getPosition());
        sphinx.showInfoWindow(item);
    }

    /**
     * Zooms and centres the map on the markers of the overlay that shows the event (the overlay
     * whose first item carries it, normally the current one).
     */
    public static void zoomToEvent(EventItem event, Sphinx sphinx) {
        MapView mapView = sphinx.getMapView();
        Overlay2 overlay = mapView.getCurrentOverlay();
        // Reference comparison: the event must be the very object attached to the first item, not
        // merely an equal one. An empty or missing overlay ends the call too.
        if (overlay == null || overlay.size() == 0 || overlay.getItem(0).getAssociatedObject() != event) {
            return;
        }
        List<Position> positions = new ArrayList<Position>();
        for (int i = 0; i < overlay.size(); i++) {
            positions.add(overlay.getItem(i).getPosition());
        }
        DisplayMetrics metrics = AppState.displayMetrics;
        try {
            // Fits every item position into the screen size less the view's padding, then centres
            // on the positions' middle at that zoom.
            float zoom = TileMath.computeZoomLevel(metrics.widthPixels, metrics.heightPixels, mapView.getPadding(), positions, null);
            mapView.moveTo(TileMath.centerOf(positions), zoom);
        } catch (MapException e) {
            // nothing to fit: the map stays where it is
        }
    }

    /**
     * Focuses the item at index of the current overlay and brings it into view with its info.
     */
    public static void focusItem(Sphinx sphinx, int index, MapView mapView) {
        Overlay2 overlay = mapView.getCurrentOverlay();
        // A missing overlay or an index outside 0 to size minus 1 is ignored, with no focus change
        // and no refresh.
        if (overlay == null || index < 0 || index >= overlay.size()) {
            return;
        }
        overlay.focusItem(index);
        MapOverlayHelper.refreshSelection(sphinx, true);
    }
}
