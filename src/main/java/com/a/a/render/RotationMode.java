/*
 * Tilt modes read by marker transforms such as PointOverlay's.
 */
package com.a.a.render;

/**
 * How a marker's tilt is meant: MAP lays it down with the tilted map, SCREEN keeps it upright
 * facing the viewer.
 */
public enum RotationMode {
    MAP, SCREEN;
}
