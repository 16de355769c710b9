/*
 * Gets every code from MapView.onEvent, 200 included, before refresh listeners run.
 */
package com.mirora.map;

/**
 * Told of a map data event: the server status of a map data download (200 when the downloads are done, 400 and others on failure).
 */
public interface MapErrorCallback {
    void onError(int responseCode);
}
