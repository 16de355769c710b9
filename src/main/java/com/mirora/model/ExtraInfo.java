/*
 * A response whose detail is built from the reader's tag-2 child only when that tag is present;
 * otherwise getDetail returns null.
 */
package com.mirora.model;

public final class ExtraInfo extends BaseResponse {

    private ExtraInfoDetail detail;

    public ExtraInfo(com.mirora.model.data.DataReader reader) {
    	super(reader);
        if (reader.has((byte)2)) {
            detail = new ExtraInfoDetail(reader.getChild((byte)2));
        }
    }

    public final ExtraInfoDetail getDetail() {
        return detail;
    }
    
}
