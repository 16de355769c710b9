/*
 * A pair of final fields, centre position and fractional zoom, made by MapView.getCenter and
 * restored by setCenter.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * A saved map view: its centre and zoom level (see MapView.getCenter and setCenter).
 */
public final class MapCenter {
    public final Position position;
    public final float zoomLevel;

    public MapCenter(Position position, float zoomLevel) {
        this.position = position;
        this.zoomLevel = zoomLevel;
    }
}
