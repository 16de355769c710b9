/*
 * Response wrapper that builds a VendorList from key 2 when present; getVendors returns null
 * otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

public final class VendorHolder extends BaseResponse {

    private VendorList vendors;
    
    public VendorHolder(DataReader json) {
        super(json);
        if (data.has((byte) 2)) {
            vendors = new VendorList(data.getChild((byte) 2));
        }
    }

    public final VendorList getVendors() {
        return vendors;
    }

}
