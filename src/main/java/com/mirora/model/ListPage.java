package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A page of films (Dianying records). Tag 1 the total on the server, tag 2 the items of this page.
 */
public final class ListPage extends ListModel {

    public static final MessageFactory FACTORY = new ListPageFactory();

    private final List list;

    public ListPage(DataReader reader) {
        super(reader);
        list = getList((byte) 2, Dianying.factory);
    }

    public final List getList() {
        return list;
    }
}
