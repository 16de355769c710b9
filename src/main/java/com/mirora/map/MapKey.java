/*
 * Wraps a version number; toString yields its decimal digits, so version 7 prints as 7.
 */
package com.mirora.map;

/**
 * The version of a region's map data on this device; toString gives the version as the server
 * names it.
 */
public final class MapKey {
    private final int version;

    public MapKey(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}
