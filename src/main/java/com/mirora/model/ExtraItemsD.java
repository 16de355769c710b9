/*
 * Item container whose items are parsed from key 2 with the Zhanlan factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraItemsD extends ItemContainer {

    public ExtraItemsD(DataReader json) {
        super(json);
        items = getList(((byte) 2), Zhanlan.FACTORY);
    }

}
