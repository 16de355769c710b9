/*
 * Builds each row of the hotel order list by filling a row layout with one order's name, price,
 * address, dates, room count and vendor, then attaching a click listener for that order. It
 * borrows the owning list page's inflater, date formatter, strings and activity, so it only works
 * while that page exists.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.HotelOrder;
import com.mirora.model.HotelVendor;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class HotelOrderAdapter extends ArrayAdapter<HotelOrder> {

    final HotelListFragment page;

    public HotelOrderAdapter(HotelListFragment page, Context context, List<HotelOrder> list) {
        super(context, R.layout.layout_hotel_order_list_item, list);
        this.page = page;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {

        // Rows are reused when the list scrolls, so inflate only when no recycled view is offered
        // and refill every field below.
        if (convertView == null) {
            convertView = page.inflater.inflate(R.layout.layout_hotel_order_list_item, parent, false);
        }
        
        HotelOrder order = getItem(position);
        
        TextView name = (TextView) convertView.findViewById(R.id.name_tv);
        TextView price = (TextView) convertView.findViewById(R.id.price_tv);
        TextView address = (TextView) convertView.findViewById(R.id.address_tv);
        TextView checkinDate = (TextView) convertView.findViewById(R.id.checkin_tv);
        TextView checkoutDate = (TextView) convertView.findViewById(R.id.checkout_tv);
        TextView totalCount = (TextView) convertView.findViewById(R.id.rooms_tv);
        TextView vendor = (TextView) convertView.findViewById(R.id.vendor_phone_tv);
        
        name.setText(order.getHotelName());
        price.setText(DialogUtil.formatPrice(order.getPrice()));
        address.setText(order.getAddress());
        
        // Check-in and check-out values are raw order fields, so the list page turns them into
        // display text.
        checkinDate.setText(page.formatDate(order.getCheckInDate()));
        checkoutDate.setText(page.formatDate(order.getCheckOutDate()));
        totalCount.setText(page.getString(R.string.hotel_order_rooms, order.getRoomCount()));
        
        // When no vendor is found for the order's vendor id, the vendor line is set to GONE, so it
        // takes no space in the row.
        HotelVendor v = HotelVendor.getVendor(order.getVendorId(), page.activity);
        if(v != null) {
            vendor.setText(page.getString(R.string.hotel_order_vendor_phone, v.getName()));
            vendor.setVisibility(View.VISIBLE);
        } else {
            vendor.setVisibility(View.GONE);
        }
        
        // 点击订单，查看酒店详情
        View layout = convertView.findViewById(R.id.hotel_layout);
        // A new listener is set on every bind, so a recycled row opens the order it now shows, not
        // the one it showed before.
        layout.setOnClickListener(new OrderClickListener(page, order));
        
        return convertView;
    }  
}
