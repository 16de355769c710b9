/*
 * Holds a hotel booking entirely inside its tag record, so the record can be stored and read back
 * as it is. The long constructor writes every field into a fresh record, and the reader
 * constructor wraps a stored one. The getters read the tags back with 0 as the default for
 * numbers, and turn the text coordinates and price into numbers. getPoi rebuilds a minimal POI
 * from the order. Only the state and its update time change after creation.
 */
package com.mirora.model;

import android.text.TextUtils;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

/**
 * A hotel booking as kept on the phone (see OrderDao, which stores getData()): tag 0 order id,
 * 1 order time, 2 hotel POI id, 3 hotel name, 4 hotel address, 5 latitude and 6 longitude (decimal
 * text), 7 room address, 8 room count, 9 total price (decimal text), 10 vendor id, 11 cancel
 * deadline (the plan's latest arrival time), 12 check-in and 13 check-out day, 14 nights,
 * 15 guest names, 16 contact mobile, 17 state, 18 time of the last state update. Times are
 * milliseconds.
 */
public final class HotelOrder extends BaseModel2 {

    public HotelOrder(DataReader reader) {
        super(reader);
    }

    public HotelOrder(String id, long orderTime, String poiId, String hotelName, String hotelAddress,
            String latitude, String longitude, String roomAddress, long roomCount, String price,
            long vendorId, long cancelDeadline, long checkInDate, long checkOutDate, int nights,
            String guests, String mobile, int state) {
        // Starts from an empty record, so only the tags written below are present.
        super(new DataReader());
        data.put((byte) 0, id);
        data.put((byte) 1, Long.valueOf(orderTime));
        data.put((byte) 2, poiId);
        data.put((byte) 3, hotelName);
        data.put((byte) 4, hotelAddress);
        data.put((byte) 5, latitude);
        data.put((byte) 6, longitude);
        data.put((byte) 7, roomAddress);
        data.put((byte) 8, Long.valueOf(roomCount));
        data.put((byte) 9, price);
        data.put((byte) 10, Long.valueOf(vendorId));
        data.put((byte) 11, Long.valueOf(cancelDeadline));
        data.put((byte) 12, Long.valueOf(checkInDate));
        data.put((byte) 13, Long.valueOf(checkOutDate));
        // Nights and state are stored as Integer values, unlike the Long counts and times around
        // them.
        data.put((byte) 14, Integer.valueOf(nights));
        data.put((byte) 15, guests);
        data.put((byte) 16, mobile);
        data.put((byte) 17, Integer.valueOf(state));
        // The state update time starts equal to the order time, so a new order reads as last
        // updated when it was placed.
        data.put((byte) 18, Long.valueOf(orderTime));
    }

    public final String getId() {
        return getString((byte) 0);
    }

    public final long getOrderTime() {
        return getLong((byte) 1, 0L);
    }

    public final String getPoiId() {
        return getString((byte) 2);
    }

    public final String getHotelName() {
        return getString((byte) 3);
    }

    public final String getHotelAddress() {
        return getString((byte) 4);
    }

    /**
     * The hotel's position, null when the stored coordinates are missing or not numbers.
     */
    public final Position getPosition() {
        String latitude = getString((byte) 5);
        String longitude = getString((byte) 6);
        // Missing or empty text is turned away first, since Double.parseDouble throws a
        // NullPointerException on null rather than a NumberFormatException.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            return new Position(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The address the vendor gave for the booked room.
     */
    public final String getAddress() {
        return getString((byte) 7);
    }

    public final long getRoomCount() {
        return getLong((byte) 8, 0L);
    }

    public final double getPrice() {
        try {
            // A missing price reads as the text "0" and so as 0; text that is not a decimal
            // number, such as "abc", also gives 0.
            return Double.parseDouble(getString((byte) 9, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final long getVendorId() {
        return getLong((byte) 10, 0L);
    }

    public final long getCancelDeadline() {
        return getLong((byte) 11, 0L);
    }

    public final long getCheckInDate() {
        return getLong((byte) 12, 0L);
    }

    public final long getCheckOutDate() {
        return getLong((byte) 13, 0L);
    }

    /**
     * Returns tag 15, the guest names.
     */
    public final String getInfo() {
        return getString((byte) 15);
    }

    /**
     * Returns tag 16, the contact mobile.
     */
    public final String getRemark() {
        return getString((byte) 16);
    }

    public final int getState() {
        return (int) getLong((byte) 17, 0L);
    }

    /**
     * Changes only tag 17; tag 18, the state update time, is set separately through
     * setStateUpdateTime.
     */
    public final void setState(int state) {
        data.put((byte) 17, Integer.valueOf(state));
    }

    public final long getStateUpdateTime() {
        return getLong((byte) 18, 0L);
    }

    public final void setStateUpdateTime(long time) {
        data.put((byte) 18, Long.valueOf(time));
    }

    /**
     * The customer service phone of the order's vendor, null while the vendor is not known.
     */
    public final String getHotelTel() {
        // The vendor is looked up by the id under tag 10 on each call and is not kept with the
        // order.
        HotelVendor vendor = HotelVendor.getVendor(getVendorId(), null);
        return vendor != null ? vendor.getPhone() : null;
    }

    /**
     * The hotel as a POI, for the map and the detail page.
     */
    public final Poi2 getPoi() {
        // Builds a fresh record with only the uuid, name and address, so every other POI field
        // takes its Poi2 default.
        DataReader reader = new DataReader();
        reader.put(Poi2.TAG_UUID, getPoiId());
        reader.put(Poi2.TAG_NAME, getHotelName());
        reader.put(Poi2.TAG_ADDRESS, getHotelAddress());
        Poi2 poi = new Poi2(reader);
        // The position goes through setPosition because the order keeps decimal text while a POI
        // record holds grid values; a null position leaves the POI without one.
        poi.setPosition(getPosition());
        return poi;
    }
}
