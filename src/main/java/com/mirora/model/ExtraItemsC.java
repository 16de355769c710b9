/*
 * Item container whose items are parsed from key 2 with the Yanchu factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraItemsC extends ItemContainer {

    public ExtraItemsC(DataReader json) {
        super(json);
        items = getList(((byte) 2), Yanchu.FACTORY);
    }

}
