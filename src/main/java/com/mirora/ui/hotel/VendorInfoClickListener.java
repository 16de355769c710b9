/*
 * VendorInfoClickListener: shows the vendor's remark in a text-detail dialog when the panel's
 * vendor-info button is tapped, after logging the tap with the panel's tag.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.model.HotelVendor;
import com.mirora.util.DialogUtil;

/**
 * Shows the vendor remark for the room in a text dialog, logging the tap first.
 */
final class VendorInfoClickListener implements View.OnClickListener {
    final HotelPanel owner;
    final HotelVendor vendor;

    VendorInfoClickListener(HotelPanel panel,
            HotelVendor vendor2) {
        this.owner = panel;
        this.vendor = vendor2;
    }

    @Override
    public final void onClick(View view) {
        this.owner.cache.logFields(owner.tag + "BH");
        DialogUtil.showTextDetail(this.owner.activity, this.vendor.getRemark());
    }
}
