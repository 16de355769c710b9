/*
 * MapView.onLabelClick passes each label tap to every registered callback in order of adding.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

/**
 * Told of a tap on a map label: the label's position, its text and the tapped map position.
 */
public interface MapClickCallback {
    void onMapClick(Position position, String text, Position touchPosition);
}
