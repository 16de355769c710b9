/*
 * Holds the arrival plans of a room offer, split by room count. For a threshold of 3, plans for 3
 * or more rooms are under tag 2 and plans for 1 or 2 rooms under tag 3. Both lists are built once
 * at construction and fall back to new empty lists.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The arrival plans of a room offer: tag 1 the room count from which the "above" plans apply,
 * 2 the plans for that many rooms or more, 3 the plans for fewer (PlanItem lists; empty lists
 * when absent).
 */
public final class PlanList extends BaseModel2 {

    private final List plansAbove;

    private final List plansBelow;

    public PlanList(DataReader reader) {
        super(reader);
        plansAbove = getList((byte) 2, PlanItem.FACTORY, new ArrayList());
        plansBelow = getList((byte) 3, PlanItem.FACTORY, new ArrayList());
    }

    public final long getThreshold() {
        return getLong((byte) 1, 0L);
    }

    public final List getPlansAbove() {
        return plansAbove;
    }

    public final List getPlansBelow() {
        return plansBelow;
    }
}
