/*
 * Stop decoded from a DataReader. Tag 1 gives the index, narrowed from long to int, and tag 2
 * gives the label, which toString also returns.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class Stop extends BaseModel2 {
    public static MessageFactory factory = new StopFactory();

    public Stop(DataReader reader) {
        super(reader);
        index = (int) reader.getLong((byte) 1);
        label = reader.getString((byte) (1 << 1));
    }

    private int index;

    private String label;

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return label;
    }
}
