/*
 * Reads the page's records under tag 2 as Poi objects once, at construction, and keeps that list.
 * FACTORY lets an enclosing reply such as ResponseData build one from a nested record.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A page of comments (Poi records). Tag 1 the total on the server, tag 2 the items of this page.
 */
public final class ResponseBody extends ListModel {

    public static final MessageFactory FACTORY = new ResponseBodyFactory();

    private final List list;

    public ResponseBody(DataReader reader) {
        super(reader);
        list = getList((byte) 2, Poi.factory);
    }

    public final List getList() {
        return list;
    }
}
