/*
 * Builds and sends, on one click, a batch of two requests for the order's hotel: a detail query
 * and a comment query. They go to the activity together, so the fragment's unbindListener gets
 * both in one list and takes its two-item branch. The detail request asks for a one-night stay
 * starting at the current time from DateUtil. The returned listener and its items are stored on
 * the fragment.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.map.GeoUtil;
import com.mirora.model.ApiRequest;
import com.mirora.model.DataQuery;
import com.mirora.model.Request;
import com.mirora.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 查询酒店详情和点评的侦听器。
 */
final class BatchQueryClickListener implements View.OnClickListener {
    final HotelOrderDetailFragment2 fragment;

    BatchQueryClickListener(HotelOrderDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.cache.logFields(fragment.tag + "BI");
        // Capacity two matches the two requests added below; unbindListener checks for exactly two
        // items to choose the combined handling.
        List<Request> requestList = new ArrayList<Request>(2);
        ApiRequest internetTask = new ApiRequest(fragment.activity);
        internetTask.addParameter("dty", "1");
        internetTask.addParameter("subty", "1");
        internetTask.addParameter("op", "r");
        internetTask.addParameter("dataid", fragment.order.getPoiId());
        internetTask.addParameter("nf", "0001030405060708090a0b121314151617185658");
        
        Calendar today = Calendar.getInstance();
        long currentTime = DateUtil.getCurrentTime(fragment.context);
        today.setTimeInMillis(currentTime);
        
        // Cloning keeps today unchanged, and adding one day of year also rolls the month and year,
        // so 31 December gives 1 January as checkout.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        
        internetTask.addParameter("checkin", HotelOrderDetailFragment2.DATE_FORMAT.format(today.getTime()));
        internetTask.addParameter("checkout", HotelOrderDetailFragment2.DATE_FORMAT.format(tomorrow.getTime()));
        internetTask.addParameter("hs", "all");
        int cityId = GeoUtil.getCityId(fragment.order.getPosition());
        internetTask.setup(fragment.getId(), fragment.getId(), fragment.getString(R.string.waiting));
        internetTask.setCityId(cityId);
        requestList.add(internetTask);

        DataQuery dataQuery = new DataQuery(fragment.activity);
        dataQuery.addParameter("dty", "11");
        dataQuery.addParameter("poiid", fragment.order.getPoiId());
        dataQuery.addParameter("ref",
                "POI");
        dataQuery.addParameter("s", "1");
        dataQuery.setup(fragment.getId(), fragment.getId(), fragment.getString(R.string.waiting), false);
        requestList.add(dataQuery);

        fragment.listener = fragment.activity.sendRequests(requestList);
        fragment.items = fragment.listener.getItems();
    }
}
