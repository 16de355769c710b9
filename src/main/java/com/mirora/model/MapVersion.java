/*
 * Wraps a region version record; only the version text has a getter, and the region id stays in
 * the record.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The server's version of a region's map data: tag 1 the region id, tag 2 the version text
 * (compared with the local map key).
 */
public final class MapVersion extends BaseModel2 {

    public MapVersion(DataReader reader) {
        super(reader);
    }

    public final String getVersion() {
        return getString((byte) 2);
    }
}
