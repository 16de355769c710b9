package com.mirora.map;

/**
 * Told when new map data has arrived and what depends on it should be refreshed.
 */
public interface MapRefreshListener {
    void onRefresh();
}
