/*
 * Reads an order state reply into a list of states, in the order of the array under tag 2; the
 * list stays null when the reply has no data or no such array.
 */
package com.mirora.model;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.NumberValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to an order state query (op=r with orderids): under tag 2 the state of each asked
 * order in the asked order, -1 for an unknown order.
 */
public final class OrderResult extends BaseResponse {

    private List<Long> states;

    public OrderResult(DataReader reader) {
        super(reader);
        ArrayReader array = data != null ? data.getArray((byte) 2) : null;
        if (array != null) {
            states = new ArrayList<Long>();
            for (int i = 0, size = array.size(); i < size; i++) {
                Object value = array.get(i);
                // An entry that is not a number becomes -1, the same as an unknown order, so
                // positions still line up with the ids asked for.
                states.add(Long.valueOf(value instanceof NumberValue ? ((NumberValue) value).getValue() : -1L));
            }
        }
    }

    public final List<Long> getStates() {
        return states;
    }
}
