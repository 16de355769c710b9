package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a PlanList from each record for PlanList.FACTORY.
 */
final class PlanListFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new PlanList(reader);
    }
}
