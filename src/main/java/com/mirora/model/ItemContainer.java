/*
 * Adds the search centre to the page total of ListModel, read once from the child record under tag
 * 17 as a grid latitude and longitude pair, with null as the default.
 */
package com.mirora.model;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

/**
 * A page of items with the centre point of the search under tag 17 (a map with grid values 1
 * and 2).
 */
public class ItemContainer extends ListModel {

    private final Position position;

    public ItemContainer(DataReader reader) {
        super(reader);
        position = getPosition(reader == null ? null : reader.getChild((byte) 17), (byte) 1, (byte) 2, null);
    }

    public Position getPosition() {
        return position;
    }
}
