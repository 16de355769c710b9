/*
 * A mutable pair of doubles with exact equality, used for world pixel positions and view origins.
 */
package com.mapengine.core.geo;

/**
 * A point in world pixel coordinates at some zoom level (see TileMath): x grows east, y grows
 * north, (0, 0) is where the equator meets the prime meridian.
 */
public class GeoPoint {
    public double x;
    public double y;

    public GeoPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) object;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit patterns of both coordinates into one long, then xors its two halves
        // into an int, as Double.hashCode does for a single value.
        long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
