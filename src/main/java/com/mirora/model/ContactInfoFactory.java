/*
 * Adapts the ContactInfo constructor to MessageFactory, so list readers build one ContactInfo per
 * map node.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a ContactInfo from each record for ContactInfo.FACTORY.
 */
final class ContactInfoFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new ContactInfo(reader);
    }
}
