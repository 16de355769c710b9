package com.mirora.map;

/**
 * Which kind of map is drawn; MapView.layersByMode lists the tile layers of each.
 */
public enum MapMode {
    STREET;
}
