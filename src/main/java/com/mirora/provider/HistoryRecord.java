/*
 * Pairs the start and end of a past route query with the row id and last-use time that HistoryDao2
 * keeps up to date; equality and hash depend only on the two points.
 */
package com.mirora.provider;

import com.mirora.model.Poi2;

/**
 * A past route query: its start and end points (HistoryDao2). Two records are equal when both
 * points are.
 */
public final class HistoryRecord {

    public Poi2 start;

    public Poi2 end;

    /** Row id in the store, -1 while not stored. */
    long id = -1;

    /**
     * Last use in milliseconds, set by HistoryDao2 on insert, on update and when reading.
     */
    long time;

    public HistoryRecord(Poi2 start, Poi2 end) {
        this.start = start;
        this.end = end;
        this.time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    /**
     * "start>end" by the points' names.
     */
    public String getDescription() {
        // With a start named "A" and an end named "B" this gives "A>B"; a null start gives ">B".
        return (start == null ? "" : start.getName()) + ">" + (end == null ? "" : end.getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryRecord)) {
            return false;
        }
        HistoryRecord other = (HistoryRecord) o;
        // id and time play no part, so a stored record equals a new record with the same two
        // points.
        return (start == null ? other.start == null : start.equals(other.start))
                && (end == null ? other.end == null : end.equals(other.end));
    }

    @Override
    public int hashCode() {
        // Built from the same two points that equals() compares, so equal records give equal
        // hashes.
        return (start == null ? 0 : start.hashCode()) * 31 + (end == null ? 0 : end.hashCode());
    }
}
