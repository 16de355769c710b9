/*
 * Receives relative zoom requests, given as level deltas rather than as an absolute zoom.
 */
package com.mirora.map;

/**
 * Asked to zoom the map by a number of levels (negative to zoom out).
 */
public interface MapZoomCallback {
    void onZoom(float deltaZoomLevel);
}
