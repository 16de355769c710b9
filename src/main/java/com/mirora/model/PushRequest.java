/*
 * Sends a push pull of api type "p"; createResponse makes the reply be read as a PushResponse.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * Fetches the push messages for the user's city and location (api type "p").
 */
public final class PushRequest extends Request {

    public PushRequest(Context context) {
        super(context, "p");
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        return new PushResponse(reader);
    }
}
