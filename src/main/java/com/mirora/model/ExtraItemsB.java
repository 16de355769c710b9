/*
 * Item container whose items are parsed from key 2 with the Deal factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraItemsB extends ItemContainer {

    public ExtraItemsB(DataReader json) {
        super(json);
        items = getList(((byte) 2), Deal.FACTORY);
    }

}
