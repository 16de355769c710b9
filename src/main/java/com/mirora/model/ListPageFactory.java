/*
 * Lets ListResponse build the film page under its tag 2 into a ListPage.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a ListPage from each record for ListPage.FACTORY.
 */
final class ListPageFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new ListPage(reader);
    }
}
