/*
 * Click listener for one order row that logs the page's tag plus "BA", then opens the address
 * actions dialog for the order's POI.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.model.HotelOrder;
import com.mirora.model.Poi2;
import com.mirora.util.DialogUtil;

/**
 * 点击订单，查看酒店详情
 */
final class OrderClickListener implements View.OnClickListener {

    final HotelListFragment page;

    private HotelOrder order;

    public OrderClickListener(HotelListFragment page, HotelOrder order) {
        this.page = page;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        page.cache.logFields(page.tag + "BA");
        Poi2 poi = order.getPoi();
        DialogUtil.showAddressActions(page.activity, poi, page.tag);
        
    }
}
