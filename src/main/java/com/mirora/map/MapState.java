package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * What the map shows, as the app shares and displays it: the whole zoom level and the centre.
 */
public final class MapState {
    public int level;
    public Position position;

    public MapState(int level, Position position) {
        this.level = level;
        this.position = position;
    }
}
