/*
 * Message factory that builds a Dianying from each data reader it receives.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class DianyingFactory implements MessageFactory {

    @Override
    public final Object create(DataReader json) {
        return new Dianying(json);
    }

}
