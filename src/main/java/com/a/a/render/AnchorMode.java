/*
 * A plain two-value enum with no behaviour of its own.
 */
package com.a.a.render;

/**
 * How a marker's rotation angle is meant: MAP turns it with the map, SCREEN keeps it fixed on
 * the screen.
 */
public enum AnchorMode {
    MAP, SCREEN;
}
