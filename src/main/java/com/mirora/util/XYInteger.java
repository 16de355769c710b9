/*
 * A mutable pair of ints with value equality; it works as a hash key only while its fields stay
 * unchanged.
 */
package com.mirora.util;

/**
 * A pair of int coordinates (a pixel position, a size or a tile offset), compared by value.
 */
public class XYInteger {
    public int x;
    public int y;

    public XYInteger(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets an XYIntegerWithTag equal a plain XYInteger with the same x and y; the
        // tag is ignored.
        if (!(object instanceof XYInteger)) {
            return false;
        }
        XYInteger other = (XYInteger) object;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Example: (1, 2) hashes to 31 * 1 + 2 = 33.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
