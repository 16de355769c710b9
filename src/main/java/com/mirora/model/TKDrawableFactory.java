/*
 * MessageFactory that builds a TKDrawable from each DataReader it receives.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

final class TKDrawableFactory implements MessageFactory {
    public TKDrawable create(DataReader reader) {
        return new TKDrawable(reader);
    }
}
