/*
 * Handles a tap on the order detail layout by logging an event, handing this page's order to the
 * hotel result page with -1 and marking that page active, then hiding this page and showing two
 * views.
 */
package com.mirora.ui.hotel;

import android.view.View;

// 选中该订单，隐藏本页并切换模式
final class DetailClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment page;

    DetailClickListener(HotelOrderDetailFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        page.logEvent("BA");

        page.dataHub.getHotelResultPage().setOrder(page.order, -1);
        page.dataHub.getHotelResultPage().active = true;

        page.hide();
        page.activity.showView(page.getId());
        page.activity.showView(21);
    }
}
