/*
 * Fills the inherited items with the films under tag 2, after ItemContainer and ListModel have
 * read the centre and the total.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A page of films (Dianying records). Tag 1 the total on the server, tag 2 the items of this page,
 * tag 17 the centre of the search.
 */
public final class ListPage extends ItemContainer {

    public static final MessageFactory FACTORY = new ListPageFactory();

    public ListPage(DataReader reader) {
        super(reader);
        items = getList((byte) 2, Dianying.factory);
    }
}
