/*
 * A mutable tile address that TileKey uses as a hash key. Equality and hash use all three fields,
 * so the same column and row at two zooms are different tiles.
 */
package com.mapengine.core.geo;

/**
 * A tile address: column x, row y (growing north) and the zoom level of the tile grid.
 */
public class MapPosition {
    public int x;
    public int y;
    public int zoom;

    public MapPosition(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MapPosition)) {
            return false;
        }
        MapPosition other = (MapPosition) object;
        return x == other.x && y == other.y && zoom == other.zoom;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + zoom;
    }

    @Override
    public String toString() {
        // Prints as zoom/x/y; for example, column 3, row 5 at zoom 4 gives "4/3/5".
        return zoom + "/" + x + "/" + y;
    }
}
