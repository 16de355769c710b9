package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a cinema's film list request (dty=4 with poiid): the page of films under tag 2.
 */
public final class ListResponse extends BaseResponse {

    private ListPage item;

    public ListResponse(DataReader reader) {
        super(reader);
        item = (ListPage) getObject((byte) 2, ListPage.FACTORY);
    }

    public final ListPage getPage() {
        return item;
    }
}
