/*
 * Lets PlanList build a PlanItem from each entry of its two plan lists.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * Builds a PlanItem from each record for PlanItem.FACTORY.
 */
final class PlanItemFactory implements MessageFactory {

    @Override
    public final Object create(DataReader reader) {
        return new PlanItem(reader);
    }
}
