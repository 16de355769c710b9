/*
 * Lets a contact's list reader build a PhoneNumber from each phone record.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a PhoneNumber from each record for PhoneNumber.FACTORY.
 */
final class PhoneNumberFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new PhoneNumber(reader);
    }
}
