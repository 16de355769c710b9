/*
 * Receives absolute zoom values again and again while a pinch gesture runs.
 */
package com.mirora.map;

/**
 * Told of the zoom level while a pinch changes it.
 */
public interface ZoomLevelListener {
    void onZoomLevelChanged(float zoomLevel);
}
