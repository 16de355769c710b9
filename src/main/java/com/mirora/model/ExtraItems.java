/*
 * Item container whose items are parsed from key 2 with the CinemaInfo factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraItems extends ItemContainer {

    public ExtraItems(DataReader json) {
        super(json);
        items = getList(((byte) 2), CinemaInfo.FACTORY);
    }

}
