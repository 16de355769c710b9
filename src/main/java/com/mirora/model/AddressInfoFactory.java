/*
 * MessageFactory that builds an AddressInfo from each DataReader it receives.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class AddressInfoFactory implements MessageFactory {
    public AddressInfo create(DataReader reader) {
        return new AddressInfo(reader);
    }
}
