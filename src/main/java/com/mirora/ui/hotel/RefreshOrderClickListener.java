/*
 * Sends a single hotel detail query for the order's hotel, asking for a one-night stay from the
 * current time reported by DateUtil, then logs which bound view was clicked. Because only one
 * request is sent, unbindListener handles the reply in its single-item branch and shows the hotel
 * on the POI search page.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.map.GeoUtil;
import com.mirora.model.ApiRequest;
import com.mirora.util.DateUtil;

import java.util.Calendar;

/**
 * 查询酒店详情的侦听器。
 */
final class RefreshOrderClickListener implements View.OnClickListener {
    
    final HotelOrderDetailFragment2 fragment;

    RefreshOrderClickListener(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ApiRequest internetTask = new ApiRequest(fragment.activity);
        internetTask.addParameter("dty", "1");
        internetTask.addParameter("subty", "1");
        internetTask.addParameter("op", "r");
        internetTask.addParameter("dataid", fragment.order.getPoiId());
        internetTask.addParameter("nf", "0001030405060708090a0b121314151617185658");
        
        Calendar today = Calendar.getInstance();
        long currentTime = DateUtil.getCurrentTime(fragment.context);
        today.setTimeInMillis(currentTime);
        
        // The clone keeps today fixed while tomorrow moves, so 28 February in a non-leap year
        // gives 1 March as checkout.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        
        internetTask.addParameter("checkin", HotelOrderDetailFragment2.DATE_FORMAT.format(today.getTime()));
        internetTask.addParameter("checkout", HotelOrderDetailFragment2.DATE_FORMAT.format(tomorrow.getTime()));
        internetTask.addParameter("hs", "all");
        int cityId = GeoUtil.getCityId(fragment.order.getPosition());
        internetTask.setup(fragment.getId(), fragment.getId(), fragment.getString(R.string.waiting));
        internetTask.setCityId(cityId);

        fragment.listener = fragment.activity.sendRequest(internetTask);
        fragment.items = fragment.listener.getItems();
        // Logging happens after the request is sent, and only for the header or the refresh
        // button; any other view sends the query without a log entry.
        if (view == fragment.headerView2) {
            fragment.cache.logFields(fragment.tag + "BA");
        } else if (view == fragment.refreshButton) {
            fragment.cache.logFields(fragment.tag + "BJ");
        }
    }
}
