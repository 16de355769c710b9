/*
 * Mutable record of one pending map-data download. regionId and version are fixed at construction,
 * while offset and length can be changed, so a partly fetched piece can be narrowed or marked as
 * written in place. status is only stored and read; nothing here changes it.
 */
package com.mirora.map;

/**
 * A piece of a region's map data still to be downloaded: length bytes at offset of the region
 * file for data version version. A length of -1 marks a piece written; length and offset 0 ask
 * for the region's description first. status 0 means the piece was never tried.
 */
public final class TileDownload {
    private final int regionId;
    private int offset;
    private int length;
    private final int version;
    private int status;

    public TileDownload(int regionId, int offset, int length, int version, int status) {
        this.regionId = regionId;
        this.offset = offset;
        this.length = length;
        this.version = version;
        this.status = status;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Compact form for logs, e.g. region 7, offset 1024, length 512 and version 3 give
        // "7:1024+512 v3"; status is left out.
        return regionId + ":" + offset + "+" + length + " v" + version;
    }
}
