/*
 * Response that builds a FilterResult from the child under key 2, after moving that child's entry
 * at key 0 to the key the caller passes. The holder stays null unless key 2 and its inner key 0
 * both exist.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class OptionHolder extends BaseResponse {

    private FilterResult holder;
    
    public OptionHolder(DataReader json, byte flags) {
        super(json);
        if (data.has((byte) 2)) {
            DataReader reader = data.getChild((byte) 2);
            if (reader.has((byte) 0)) {
                // move the entry stored under key 0 to the given key
                DataReader before = reader.getChild((byte) 0);
                reader.remove((byte) 0);
                // FilterResult reads only keys 17, 18, 19, 33 and 34, so with flags 33 the moved
                // entry is parsed as groupA.
                reader.put(flags, before);
                holder = new FilterResult(reader);
            }
        }
    }

    public final FilterResult getHolder() {
        return holder;
    }
    
}
