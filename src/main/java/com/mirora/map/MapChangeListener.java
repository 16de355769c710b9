/*
 * Fed by MapView.changed with whole-level zoom differences, or 0 for moves, rotations and tilts.
 */
package com.mirora.map;

/**
 * Told that the map view changed; delta is the change of zoom level (0 for a move).
 */
public interface MapChangeListener {
    void onMapChanged(MapView mapView, float delta);
}
