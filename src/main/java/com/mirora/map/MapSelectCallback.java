package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * Told of the map's new centre after it moved.
 */
public interface MapSelectCallback {
    void onSelect(Position center);
}
