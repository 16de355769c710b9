/*
 * Lets list readers build one HotelVendor per vendor entry through the shared MessageFactory
 * interface.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a HotelVendor from each entry of a vendor list.
 */
final class HotelVendorFactory implements MessageFactory {

    @Override
    public Object create(DataReader reader) {
        return new HotelVendor(reader);
    }
}
