/*
 * Stands in for the app's server: the envelope of its replies. Not part of the app; see
 * MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply envelopes in the app's tag-tree format (com.mirora.model.BaseResponse): the response code
 * under tag 0, a description under tag 1, the payload from tag 2 on; and the list and page parts
 * the app's ListModel classes read (the total under tag 1, the items under tag 2).
 */
final class Replies {

    static final int OK = 200;
    static final int SESSION_EXPIRED = 300;
    static final int SESSION_ELSEWHERE = 301;
    static final int BAD_REQUEST = 400;
    static final int REGISTER_CODE_WRONG = 402;
    /** No account for the number (account requests); not allowed (the others). */
    static final int FORBIDDEN = 403;
    static final int WRONG_PASSWORD = 404;
    static final int UPDATE_CODE_WRONG = 405;
    static final int PHONE_REGISTERED = 406;
    static final int ITEM_NOT_FOUND = 410;
    static final int SERVER_ERROR = 503;
    static final int POI_NOT_FOUND = 603;
    static final int NO_RESULT = 702;
    static final int EMPTY_CATEGORY = 700;
    /** The deal is sold out (the app's message for 801 and 802). */
    static final int DEAL_SOLD_OUT = 801;
    static final int ORDER_NOT_FOUND = 821;
    static final int ORDER_NOT_CANCELLABLE = 823;
    static final int SOLD_OUT = 824;
    static final int CARD_NEEDED = 825;
    static final int BOOKING_REFUSED = 826;
    static final int NO_SUBWAY = 953;

    private Replies() {
    }

    static DataReader ok() {
        DataReader reply = new DataReader();
        reply.putLong((byte) 0, OK);
        return reply;
    }

    static DataReader ok(DataReader payload) {
        DataReader reply = ok();
        reply.put((byte) 2, payload);
        return reply;
    }

    static DataReader error(int code, String description) {
        DataReader reply = new DataReader();
        reply.putLong((byte) 0, code);
        reply.putString((byte) 1, description);
        return reply;
    }

    static ArrayReader array(List<DataReader> records) {
        ArrayReader array = new ArrayReader();
        for (DataReader record : records) {
            array.add(record);
        }
        return array;
    }

    /**
     * A list part: tag 1 the total on the server, tag 2 the items given.
     */
    static DataReader listPart(int total, List<DataReader> items) {
        DataReader part = new DataReader();
        part.putLong((byte) 1, total);
        part.put((byte) 2, array(items));
        return part;
    }

    /**
     * The items of a page: from start, at most count of them.
     */
    static <T> List<T> page(List<T> all, int start, int count) {
        List<T> page = new ArrayList<T>();
        for (int i = start; i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /**
     * A position child as ItemContainer and SegmentInfo read it: tag 1 the grid latitude, 2 the
     * grid longitude.
     */
    static DataReader position(double lat, double lon) {
        DataReader child = new DataReader();
        child.putLong((byte) 1, Geo.grid(lat));
        child.putLong((byte) 2, Geo.grid(lon));
        return child;
    }
}
