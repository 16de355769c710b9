/*
 * Reads a film list reply, storing the page under tag 2 in the inherited content field, which
 * getPage casts back to ListPage.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a film list request (dty=4, of a city for the discover list or of cinema poiid):
 * the page of films under tag 2.
 */
public final class ListResponse extends ContainerModel {

    public ListResponse(DataReader reader) {
        super(reader);
        content = (ListPage) getObject((byte) 2, ListPage.FACTORY);
    }

    public final ListPage getPage() {
        return (ListPage) content;
    }
}
