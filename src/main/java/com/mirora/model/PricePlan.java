/*
 * Reads a room availability reply once, in the constructor. The payload record under tag 2 is kept
 * and the plan list under its tag 7 is built from it, while each getter reads a single value from
 * the payload on every call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The reply to a room availability check (VendorRequest). Payload under tag 2: 1 guest type,
 * 2 price per room for the whole stay, 3 prepayment per room, 4 least and 5 most rooms per booking,
 * 6 rooms available, 7 the arrival plans (a PlanList). Code 824 means sold out.
 */
public final class PricePlan extends BaseResponse {

    private final DataReader payload;

    private final PlanList planList;

    public PricePlan(DataReader reader) {
        super(reader);
        DataReader child = data != null ? data.getChild((byte) 2) : null;
        // A missing data or tag 2 gives an empty reader, so every getter then returns its default
        // instead of failing.
        payload = child != null ? child : new DataReader();
        DataReader plans = payload.getChild((byte) 7);
        planList = new PlanList(plans != null ? plans : new DataReader());
    }

    public final String getGuestType() {
        return payload.getString((byte) 1);
    }

    public final long getPrice() {
        return payload.getLong((byte) 2, 0L);
    }

    public final long getPrepay() {
        return payload.getLong((byte) 3, 0L);
    }

    public final long getMinRooms() {
        // The room limits default to 1 when absent, while prices and the available count default
        // to 0.
        return payload.getLong((byte) 4, 1L);
    }

    public final long getMaxRooms() {
        return payload.getLong((byte) 5, 1L);
    }

    public final long getAvailableCount() {
        return payload.getLong((byte) 6, 0L);
    }

    public final PlanList getPlanList() {
        return planList;
    }
}
