/*
 * Enumerates the map interaction modes: normal, click or long-click point selection, and distance
 * measuring.
 */
package com.mirora;

public enum MapMode {
    NORMAL, CLICK_SELECT_POINT, LONG_CLICK_SELECT_POINT, MEASURE_DISTANCE;
}
