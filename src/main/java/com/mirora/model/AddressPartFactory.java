/*
 * Stateless factory whose create wraps the reader's current record in a new AddressPart.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a AddressPart from each record for AddressPart.FACTORY.
 */
final class AddressPartFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new AddressPart(reader);
    }
}
