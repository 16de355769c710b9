/*
 * A plain mutable holder for one layer's per-frame values, tied for good to the ZoomLevelInfo it
 * was made with. A new state starts hidden, fully transparent and with no previous centre, and
 * everything else is filled in by its readers.
 */
package com.a.a.render;

import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.MapPosition;

/**
 * Drawing state of one tile layer. When the map moves to another tile level, center, tilePosition
 * and offset keep where the previous level was, so its tiles can fill the gaps while the new
 * level loads; coverage is the share of visible tiles drawn this frame.
 */
public final class LevelState {
    private final ZoomLevelInfo info;
    public boolean visible = false;
    public float alpha = 0.0F;
    public float previousAlpha = 0.0F;
    public float coverage = 0.0F;
    public float fallbackCoverage = 0.0F;
    public GeoPoint center = null;
    public MapPosition tilePosition = new MapPosition(0, 0, 0);
    public FloatPoint offset = new FloatPoint(0.0F, 0.0F);

    public LevelState(ZoomLevelInfo info) {
        this.info = info;
    }

    public ZoomLevelInfo getInfo() {
        return info;
    }

    /**
     * A fresh key for a tile of this layer; the caller fills in its position.
     */
    public TileKey obtainKey() {
        // Each call allocates a new key and a new position, so keys are never shared between
        // tiles.
        return new TileKey(new MapPosition(0, 0, 0));
    }
}
