/*
 * Pairs a layer with its top zoom. The factory reads Config.maxZoom when it is called, so an
 * instance made before that value changes keeps the old one.
 */
package com.a.a.render;

import com.mirora.app.Config;

/**
 * What MapSurfaceView needs to know of a tile layer: which layer it is (matched against
 * MapView.layersByMode) and the highest zoom it has tiles for.
 */
public final class ZoomLevelInfo {
    public final ZoomLevel kind;
    public final float level;

    private ZoomLevelInfo(ZoomLevel kind, float level) {
        this.kind = kind;
        this.level = level;
    }

    public static ZoomLevelInfo forLevel(ZoomLevel layer) {
        return new ZoomLevelInfo(layer, Config.maxZoom);
    }
}
