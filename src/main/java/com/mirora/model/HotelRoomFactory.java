/*
 * Lets list readers turn each room record into a HotelRoom without knowing its constructor.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a HotelRoom from each record for HotelRoom.FACTORY.
 */
final class HotelRoomFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new HotelRoom(reader);
    }
}
