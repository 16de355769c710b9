/*
 * Reads a POI contact; the phone number list under tag 3 is built once in the constructor, while
 * the name and description are read from the tree on each call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A contact of a POI (a desk or department): tag 1 its name, 2 a description, 3 its phone numbers
 * (PhoneNumber list).
 */
public final class ContactInfo extends BaseModel2 {

    public static final MessageFactory FACTORY = new ContactInfoFactory();

    private final List phoneNumbers;

    public ContactInfo(DataReader reader) {
        super(reader);
        // Null when tag 3 holds no array.
        phoneNumbers = getList((byte) 3, PhoneNumber.FACTORY);
    }

    public final String getName() {
        return getString((byte) 1);
    }

    public final String getDescription() {
        return getString((byte) 2);
    }

    public final List getPhoneNumbers() {
        return phoneNumbers;
    }
}
