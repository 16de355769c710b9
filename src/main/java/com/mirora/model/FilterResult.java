/*
 * Base response that pulls three raw lists from keys 17, 18 and 19 and two option groups from keys
 * 33 and 34 of the payload. Each field stays null when its key is absent, so callers must check
 * before use. The fields are protected, so subclasses such as RouteResult share them.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public class FilterResult extends BaseResponse {

    protected List itemsA;

    protected List itemsB;

    protected List itemsC;

    protected OptionGroup groupA;

    protected OptionGroups groupB;
    
    public FilterResult(DataReader json) {
        super(json);
        if (data.has((byte) 17)) {
            itemsA = data.getArray((byte) 17).toList();
        }
        if (data.has((byte) 18)) {
            itemsB = data.getArray((byte) 18).toList();
        }
        if (data.has((byte) 19)) {
            itemsC = data.getArray((byte) 19).toList();
        }
        // Key 33 becomes a single option group, while key 34 becomes a group with two option
        // lists.
        if (data.has((byte) 33)) {
            groupA = new OptionGroup(data.getChild((byte) 33));
        }
        if (data.has((byte) 34)) {
            groupB = new OptionGroups(data.getChild((byte) 34));
        }
    }

    public final List getItemsA() {
        return itemsA;
    }

    public final List getItemsB() {
        return itemsB;
    }

    public final List getItemsC() {
        return itemsC;
    }

    public final OptionGroup getGroupA() {
        return groupA;
    }

    public final OptionGroups getGroupB() {
        return groupB;
    }
    
}
