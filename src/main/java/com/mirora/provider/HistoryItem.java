/*
 * Holds one saved place, with its name, its POI and its kind, plus the row id and use time that
 * HistoryStore reads and writes.
 */
package com.mirora.provider;

import com.mirora.model.Poi2;

/**
 * One entry of the saved places list (HistoryStore): a name with its POI; the placeholder entry
 * stands for "no place yet" and has no POI.
 */
public final class HistoryItem {

    public static final int TYPE_PLACEHOLDER = 0;

    public static final int TYPE_SAVED = 1;

    public String name;

    public Poi2 poi;

    public int type;

    /** Row id in the store, -1 while not stored. */
    long id = -1;

    /**
     * Last use in milliseconds; HistoryStore saves it as _datetime and overwrites it when loading.
     */
    long time;

    public HistoryItem(String name, Poi2 poi, int type) {
        this.name = name;
        this.poi = poi;
        this.type = type;
        // A new entry counts as used now.
        this.time = System.currentTimeMillis();
    }

    /**
     * Stamps the entry as used now.
     */
    public void touch() {
        time = System.currentTimeMillis();
    }

    public boolean isPlaceholder() {
        return type == TYPE_PLACEHOLDER;
    }
}
