/*
 * Mutable integer rectangle whose four public edges callers set and read directly, with no checks
 * on their order.
 */
package com.mirora.map;

/**
 * A screen rectangle in whole pixels, used for the collision tests of map labels.
 */
public final class ScreenRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
