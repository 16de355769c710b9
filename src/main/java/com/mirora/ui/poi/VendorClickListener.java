/*
 * Dials the value stored as the phone row's tag, which HotelVendorSection sets from the vendor
 * remark, after logging the tap.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.util.DialogUtil;

final class VendorClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    VendorClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        String s = panel.phoneView.getTag().toString();
        if (s != null) {
            panel.detail.cache.logFields("ADCJ");
            DialogUtil.callPhone(panel.activity, s);
        }
    }
}
