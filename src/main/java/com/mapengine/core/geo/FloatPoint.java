/*
 * A mutable pair of floats, compared field by field with == and printed as (x, y).
 */
package com.mapengine.core.geo;

/**
 * A point or vector in float coordinates: screen pixels, pixel offsets or directions.
 */
public class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FloatPoint)) {
            return false;
        }
        FloatPoint other = (FloatPoint) object;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Hashes the raw bit patterns of both coordinates, multiplying x's by 31. A point changed
        // after it was put in a hash set is no longer found under its old hash.
        return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
