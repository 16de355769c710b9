/*
 * List model that parses key 2 with the HotelVendor default factory into its own vendors list.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class VendorList extends ListModel {

    private List vendors;
    
    public VendorList(DataReader json) {
        super(json);
        vendors = getList(((byte) 2), HotelVendor.defaultFactory);
    }

    public final List getVendors() {
        return vendors;
    }

}
