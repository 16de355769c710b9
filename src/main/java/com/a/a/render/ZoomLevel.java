package com.a.a.render;

/**
 * The tile layers the map can draw; MapSurfaceView keeps one LevelState per layer.
 */
public enum ZoomLevel {
    /**
     * The street map.
     */
    STREET;
}
