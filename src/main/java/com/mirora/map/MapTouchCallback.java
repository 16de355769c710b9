/*
 * MapView keeps one list of these for each touch event index.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * Told of a touch event on the map (see MapView.addMapTouchCallback) with the map position it happened at.
 */
public interface MapTouchCallback {
    void onTouch(Position position);
}
