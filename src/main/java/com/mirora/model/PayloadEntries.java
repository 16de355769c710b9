/*
 * Model with a numeric id from key 1 and a list of entries parsed from key 2 with the Poi2
 * factory.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class PayloadEntries extends BaseModel2 {

    private long id;
    
    private List entries;
    
    public PayloadEntries(DataReader json) {
        super(json);
        id = getLong((byte) 1);
        entries = getList(((byte) 2), Poi2.FACTORY);
    }

    public final List getEntries() {
        return entries;
    }

}
