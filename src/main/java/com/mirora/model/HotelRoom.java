/*
 * Wraps one room offer record and reads most fields from it on each call. Only the bookable count
 * is copied into a field at construction. That lets markSoldOut set the count to 0 without
 * changing the record, while tag 11 itself keeps the server's value.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A bookable room offer of a hotel: tag 1 hotel id, 2 room type id, 3 package id, 4 vendor id,
 * 5 room type name, 6 subtitle, 7 price text, 8 note, 9 extra text, 10 mark flag, 11 bookable
 * count (0 sold out), 12 address, 13 phone.
 */
public final class HotelRoom extends BaseModel2 {

    public static final MessageFactory FACTORY = new HotelRoomFactory();

    /**
     * Starts as the server's count under tag 11, or 0 when absent; markSoldOut is the only change
     * made after construction.
     */
    private long canBook;

    public HotelRoom(DataReader reader) {
        super(reader);
        canBook = getLong((byte) 11, 0L);
    }

    public final String getHotelId() {
        return getString((byte) 1);
    }

    public final String getRoomTypeId() {
        return getString((byte) 2);
    }

    public final String getPackageId() {
        return getString((byte) 3);
    }

    public final long getVendorId() {
        return getLong((byte) 4, 0L);
    }

    public final String getRoomType() {
        return getString((byte) 5);
    }

    public final String getSubtitle() {
        return getString((byte) 6);
    }

    public final String getPrice() {
        return getString((byte) 7);
    }

    public final String getNote() {
        return getString((byte) 8);
    }

    public final String getExtra() {
        return getString((byte) 9);
    }

    public final long getMarkFlag() {
        return getLong((byte) 10, 0L);
    }

    /**
     * Above 0 the room can be booked (the button shows the count up to 3).
     */
    public final long getCanBook() {
        return canBook;
    }

    /**
     * Only the field changes, so the offer reads as sold out until a new HotelRoom is built from
     * the same record.
     */
    public final void markSoldOut() {
        canBook = 0;
    }

    public final String getAddress() {
        return getString((byte) 12);
    }

    public final String getPhone() {
        return getString((byte) 13);
    }
}
