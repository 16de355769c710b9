/*
 * Lets generic readers build Yingxun objects from records, such as the cinemas of a list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a Yingxun from each record for Yingxun.FACTORY.
 */
final class YingxunFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new Yingxun(reader);
    }
}
