/*
 * Builds one request through the hotel panel from the selected check-in and check-out dates, the
 * current place and a fixed field string, then gives it a tip text and loads it alone after
 * logging the tap.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.Request;

final class SubmitClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    SubmitClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        panel.detail.cache.logFields("ADBZ");
        Request request = panel.buildRequest(panel.checkInDate, panel.checkOutDate, panel.currentPoi, "545559525357");
        request.setTipText(panel.getText(2131296359));
        panel.loadSingle(request);
    }
}
