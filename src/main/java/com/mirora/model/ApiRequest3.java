/*
 * Hotel order request whose reply type depends on op: bookings and order reads each get their own
 * parser, and anything else gets the base response.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * A hotel order operation (api type "hotelOrder"): "op" c books a room (reply HotelBookResponse),
 * r reads the orders "orderids" (reply OrderResult), u changes an order.
 */
public final class ApiRequest3 extends Request {

    public ApiRequest3(Context context) {
        super(context, "hotelOrder");
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        // op is read when the reply arrives, so it must be set before then; op "u" falls through
        // to the base response.
        String op = getParameter("op");
        if ("c".equals(op)) {
            return new HotelBookResponse(reader);
        } else if ("r".equals(op)) {
            return new OrderResult(reader);
        }
        return super.createResponse(reader);
    }
}
