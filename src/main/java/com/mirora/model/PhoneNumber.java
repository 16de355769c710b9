/*
 * Wraps one phone record of a contact; the number is read from tag 1 on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A phone number of a ContactInfo: tag 1 the number.
 */
public final class PhoneNumber extends BaseModel2 {

    public static final MessageFactory FACTORY = new PhoneNumberFactory();

    public PhoneNumber(DataReader reader) {
        super(reader);
    }

    public final String getNumber() {
        return getString((byte) 1);
    }
}
