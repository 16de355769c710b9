/*
 * Adapts the AppInfo constructor to MessageFactory, so list and object readers can build one
 * AppInfo per map node.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a AppInfo from each record for AppInfo.FACTORY.
 */
final class AppInfoFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new AppInfo(reader);
    }
}
