/*
 * Holds the bus line result of a search, either read from a reply or built locally. A read
 * instance takes the status, the total and both lists from the record. A local one starts empty
 * and gets its lines through setItems. Then prepare derives the status from what is held and
 * complete sets the total to match. Call prepare before complete, since complete picks the list it
 * counts by the status.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The bus line part of a search: the whole reply of a bus line query (BusLineQuery), or tag 4 of
 * a POI search reply. Tag 2 the status (0 nothing found, 1 lines, 2 stops, 3 too vague), 3 the
 * number of lines or stops on the server, 4 the lines (EventItem list), 5 the stops (StopItem
 * list).
 */
public final class ExtraInfo2 extends BaseModel2 {

    private int status;

    private int total;

    private List items;

    private List stops;

    /**
     * An empty result, filled with setItems for a stored bus line.
     */
    public ExtraInfo2() {
        data = new DataReader();
    }

    public ExtraInfo2(DataReader reader) {
        super(reader);
        status = (int) getLong((byte) 2, 0L);
        total = (int) getLong((byte) 3, 0L);
        items = getList((byte) 4, EventItem.FACTORY);
        stops = getList((byte) 5, StopItem.FACTORY);
    }

    public final int getStatus() {
        return status;
    }

    public final int getTotal() {
        return total;
    }

    /**
     * The bus lines, null when the reply has none.
     */
    public final List getItems() {
        return items;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    /**
     * The stops, null when the reply has none.
     */
    public final List getStops() {
        return stops;
    }

    /**
     * Sets the status from the lists held: 1 with lines, else 2 with stops, else 0.
     */
    public final void prepare() {
        if (items != null && !items.isEmpty()) {
            status = 1;
        } else if (stops != null && !stops.isEmpty()) {
            status = 2;
        } else {
            status = 0;
        }
    }

    /**
     * Sets the total to the number of lines or stops held, so nothing more is asked for.
     */
    public final void complete() {
        // With status 2 the stops are counted, otherwise the lines; for example, two stops and no
        // lines after prepare give status 2 and total 2.
        List shown = status == 2 ? stops : items;
        total = shown != null ? shown.size() : 0;
        // Leaves an empty line list behind, so getItems returns a list after complete even when
        // only stops were held.
        if (items == null) {
            items = new ArrayList();
        }
    }
}
