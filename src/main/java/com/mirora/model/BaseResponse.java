/*
 * Reads the two fields every server reply shares, the response code and the description, once in
 * the constructor, before any subclass reads its own tags from the same tree.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

/**
 * The root of a server reply: a response code under tag 0 (200 means success) and a description
 * under tag 1; the rest of the tree is read by the subclass for the request's data type.
 */
public class BaseResponse extends BaseModel2 {

    public static final byte TAG_RESPONSE_CODE = 0;
    public static final byte TAG_DESCRIPTION = 1;

    private final int responseCode;

    private final String description;

    public BaseResponse(DataReader reader) {
        super(reader);
        // A missing code reads as 0, so a reply without tag 0 never counts as 200.
        responseCode = (int) getLong(TAG_RESPONSE_CODE, 0L);
        description = getString(TAG_DESCRIPTION);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "responseCode: " + responseCode + " description: " + description;
    }
}
