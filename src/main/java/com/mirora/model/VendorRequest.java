/*
 * Sends a vendor request under api type "v" and always parses the reply as a PricePlan, whatever
 * its parameters.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.model.data.DataReader;

/**
 * Asks a hotel vendor (api type "v") for the price plan of a room and dates; code 824 means sold
 * out.
 */
public final class VendorRequest extends Request {

    public VendorRequest(Context context) {
        super(context, "v");
    }

    @Override
    protected BaseResponse createResponse(DataReader reader) {
        return new PricePlan(reader);
    }
}
