/*
 * Base of paged replies: the total is read once from tag 1 with 0 as the default, and getList
 * returns whatever a subclass stored in items, or null if it stored nothing.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * One page of a list reply: the total number of items on the server under tag 1; the subclass
 * reads the page's items into {@link #items}.
 */
public class ListModel extends BaseModel2 {

    protected List items;

    private final long total;

    public ListModel(DataReader reader) {
        super(reader);
        total = getLong((byte) 1, 0L);
    }

    public long getTotal() {
        return total;
    }

    public List getList() {
        return items;
    }
}
