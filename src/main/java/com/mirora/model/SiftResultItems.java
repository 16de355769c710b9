/*
 * List model whose items are parsed from key 2 with the PoiSummary factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class SiftResultItems extends ListModel {

    public SiftResultItems(DataReader json) {
        super(json);
        items = getList(((byte) 2), PoiSummary.FACTORY);
    }

}
