/*
 * Container model whose content is an ExtraItemsB list parsed from key 2 when that key exists.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraCollectionB extends ContainerModel {

    public ExtraCollectionB(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            content = new ExtraItemsB(data.getChild((byte) 2));
        }
    }
    
}
