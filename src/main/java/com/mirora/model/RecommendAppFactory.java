/*
 * Creates a new RecommendApp from each record reader that RecommendApp.FACTORY passes in.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a RecommendApp from each record for RecommendApp.FACTORY.
 */
final class RecommendAppFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new RecommendApp(reader);
    }
}
