/*
 * Keeps the id and name that all discover records share, and decides how a repeated init treats
 * the old data.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * A record of the discover lists (deal, show, exhibition): tag 0 its id, 1 its name. A record
 * initialised again without clearing takes the new reader's tags over its own.
 */
public abstract class DiscoverRecord extends BaseModel {

    private String uid;

    private String name;

    DiscoverRecord(DataReader reader) {
        super(reader);
    }

    @Override
    public void init(DataReader reader, boolean clear) {
        // Without clearing, the old data and the new reader are merged first, so tags absent from
        // the update stay readable to every subclass.
        super.init(clear ? reader : Poi2.merge(data, reader), clear);
        uid = getString((byte) 0, clear ? null : uid);
        name = getString((byte) 1, clear ? null : name);
    }

    public final String getUid() {
        return uid;
    }

    public final String getName() {
        return name;
    }
}
