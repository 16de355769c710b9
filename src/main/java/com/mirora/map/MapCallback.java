/*
 * A single-method zoom callback; MapView skips it during setZoomLevel calls.
 */
package com.mirora.map;

/**
 * Told of the map's new (whole) zoom level.
 */
public interface MapCallback {
    void onZoomLevelChanged(int zoomLevel);
}
