/*
 * Container model whose content is an ExtraItems list parsed from key 2 when that key exists.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraCollection extends ContainerModel {

    public ExtraCollection(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            content = new ExtraItems(data.getChild((byte) 2));
        }
    }
    
}
