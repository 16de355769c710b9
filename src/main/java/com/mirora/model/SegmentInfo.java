/*
 * Route segment made of Poi2 entries from key 2, each tagged with the segment index, plus a title,
 * a timestamp, a deadline and an optional position.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

public final class SegmentInfo extends ListModel {

    private Position position;
    private String title;
    private long timestamp;
    private long deadline;
    private int index;

    public SegmentInfo(DataReader json, int index) {
        super(json);
        // index must be set before items are parsed, because each segment copies it.
        this.index = index;

        items = getList((byte) 2, Poi2.FACTORY);
        // Every entry gets this.index, for example 3 for a destination built by RouteResult; a
        // missing list is skipped.
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                ((Poi2) items.get(i)).setIndex(this.index);
            }
        }
        title = getString((byte) 4);
        timestamp = getLong((byte) 5);
        // The deadline is -1 when key 6 is absent.
        deadline = getLong((byte) 6, -1L);

        if (data.has((byte) 17)) {
            // The position is read from keys 1 and 2 of the child under key 17 and stays null when
            // key 17 is absent.
            position = getPosition(data.getChild((byte) 17), (byte) 1, (byte) 2, null);
        }
    }

    public final Position getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getDeadline() {
        return deadline;
    }

}
