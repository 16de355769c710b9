/*
 * Lets TileDataQuery hand downloaded map bytes to the code that stores them. Both methods run on
 * the thread that called the query's execute, from inside its parsing.
 */
package com.mirora.model;

import com.mirora.map.TileDownload;

/**
 * Receives the map data a TileDataQuery fetched: the pieces of the downloads, one after another,
 * in data from offset on. Returns 0, or -1 when the data could not be stored. When the server's
 * data of the region is of another version than the one being downloaded, onRegionOutdated is told
 * instead.
 */
public interface TileDataListener {

    int onTileData(TileDownload[] downloads, int regionId, byte[] data, int offset);

    void onRegionOutdated(int regionId);
}
