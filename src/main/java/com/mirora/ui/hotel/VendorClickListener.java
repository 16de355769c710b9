/*
 * Opens a text dialog with the detail fragment's vendor remark when the title-bar button is
 * tapped.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.util.DialogUtil;

/**
 * Title-bar button of the order detail, labelled with the booking vendor's name: shows the
 * vendor's notes (its remark).
 */
final class VendorClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment2 fragment;

    VendorClickListener(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The vendor is read at tap time, so a tap before the vendor is known does nothing.
        if (fragment.vendor != null) {
            DialogUtil.showTextDetail(fragment.activity, fragment.vendor.getRemark());
        }
    }
}
