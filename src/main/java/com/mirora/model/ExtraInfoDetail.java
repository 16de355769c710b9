/*
 * Holds a code and a label read from tags 1 and 2. Java runs these initializers after
 * super(reader) returns.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class ExtraInfoDetail extends BaseModel2 {

    String code = getString((byte)1);
    String label = getString((byte)2);

    public ExtraInfoDetail(DataReader reader) {
    	super(reader);
    }

}
