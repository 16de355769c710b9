/*
 * Reads a booking reply into an order id and a state taken from the child record under tag 2; when
 * the response has no data or no such child, the id stays null and the state 0.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a hotel booking (op=c). Payload under tag 2: 1 the new order id, 2 its state.
 * Codes 825 (a card is needed) and 826 (booking refused) carry no payload.
 */
public final class HotelBookResponse extends BaseResponse {

    private String orderId;

    private int status;

    public HotelBookResponse(DataReader reader) {
        super(reader);
        DataReader payload = data != null ? data.getChild((byte) 2) : null;
        if (payload != null) {
            orderId = payload.getString((byte) 1);
            status = (int) payload.getLong((byte) 2, 0L);
        }
    }

    public final String getOrderId() {
        return orderId;
    }

    public final int getStatus() {
        return status;
    }
}
