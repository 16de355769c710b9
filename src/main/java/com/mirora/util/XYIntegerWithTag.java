/*
 * Adds an int tag to an XYInteger; equality and hashing still use only x and y.
 */
package com.mirora.util;

/**
 * An outline point of a building footprint: its coordinates plus the tag that says what kind of
 * corner or edge point it is.
 */
public class XYIntegerWithTag extends XYInteger implements Cloneable {
    public int tag;

    public XYIntegerWithTag(int x, int y, int tag) {
        super(x, y);
        this.tag = tag;
    }

    @Override
    public Object clone() {
        // Builds a new object instead of calling super.clone, so the copy shares no fields with
        // the original.
        return new XYIntegerWithTag(x, y, tag);
    }
}
