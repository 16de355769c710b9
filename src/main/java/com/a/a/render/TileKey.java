/*
 * Keys the tile cache and the request list by tile position alone. distance is set after
 * construction and counts only for ordering.
 */
package com.a.a.render;

import com.mapengine.core.geo.MapPosition;

/**
 * A tile of the map, the key of the tile cache. Keys are equal when their tiles are; they sort by
 * distance, the Manhattan distance in tiles from the centre tile, so near tiles load first.
 */
public final class TileKey implements Comparable {
    public final MapPosition position;
    public int distance;

    public TileKey(MapPosition position) {
        this.position = position;
    }

    @Override
    public int compareTo(Object other) {
        // Orders by distance alone, so two different tiles at the same distance compare as 0
        // without being equal. Subtraction is enough for the small distances that tilesAround
        // sets.
        return distance - ((TileKey) other).distance;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof TileKey && position.equals(((TileKey) object).position);
    }

    @Override
    public int hashCode() {
        return position.hashCode();
    }

    @Override
    public String toString() {
        return position.toString();
    }
}
