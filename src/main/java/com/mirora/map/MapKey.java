package com.mirora.map;

/**
 * The version of a region's map data on this device; toString gives the version as the server
 * names it.
 */
public final class MapKey {
    private final int regionId;
    private final int version;

    public MapKey(int regionId, int version) {
        this.regionId = regionId;
        this.version = version;
    }

    public int getRegionId() {
        return regionId;
    }

    @Override
    public String toString() {
        return String.valueOf(version);
    }
}
