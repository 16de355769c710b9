/*
 * Holds the selected label in two places, here and in the owner's selectedLabel field:
 * clearSelection resets both, while setActiveLabel touches only this one. clearLabels reaches into
 * the owner's label renderer and empties its three per-level list arrays in place.
 */
package com.a.a.render;

import com.mirora.map.label.Label;

import java.util.ArrayList;

/**
 * Keeps the map label the user selected (active label) and clears the renderer's labels when
 * the map loses its place.
 */
public final class LabelManager {
    private final MapSurfaceView owner;
    private Label activeLabel = null;

    public LabelManager(MapSurfaceView owner) {
        this.owner = owner;
    }

    public Label getActiveLabel() {
        return activeLabel;
    }

    public void setActiveLabel(Label label) {
        activeLabel = label;
    }

    public void clearSelection() {
        activeLabel = null;
        owner.selectedLabel = null;
    }

    /**
     * Empties the labels shown and waiting in every level.
     */
    public void clearLabels() {
        LabelRenderer renderer = owner.labelLayer;
        // The renderer may not exist yet, and then there is nothing to clear.
        if (renderer == null) {
            return;
        }
        clear(renderer.drawnLabels);
        clear(renderer.labelsToDraw);
        clear(renderer.deferredLabels);
    }

    /**
     * Null arrays and null slots are skipped. The arrays keep their length and the lists stay in
     * place; they are only emptied.
     */
    private static void clear(ArrayList[] lists) {
        if (lists == null) {
            return;
        }
        for (int i = 0; i < lists.length; i++) {
            if (lists[i] != null) {
                lists[i].clear();
            }
        }
    }
}
