/*
 * Callback through which new user positions are pushed to the map code that listens for them.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * Told of a new position (of the user).
 */
public interface PositionListener {
    void onPositionChanged(Position position);
}
