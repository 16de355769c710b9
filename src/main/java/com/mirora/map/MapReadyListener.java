package com.mirora.map;

/**
 * Told once the map has drawn its first frame.
 */
public interface MapReadyListener {
    void onMapReady();
}
