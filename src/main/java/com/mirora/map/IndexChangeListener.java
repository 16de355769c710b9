/*
 * A single-method callback interface carrying one int, the new focus index.
 */
package com.mirora.map;

/**
 * Told that the index of the focused item changed.
 */
public interface IndexChangeListener {
    void onIndexChanged(int index);
}
