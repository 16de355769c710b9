/*
 * A single-method interface receiving a Position for each tracking update.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * Told of a new position of the user while the map follows it.
 */
public interface MapTrackCallback {
    void onTrack(Position position);
}
