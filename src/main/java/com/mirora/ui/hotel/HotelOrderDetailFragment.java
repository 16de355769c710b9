/*
 * Panel that shows one submitted hotel order's name, address and check-in date, and passes a tap
 * on the detail area to DetailClickListener. setOrder must be called before enterPage, because
 * enterPage reads the order without a null check.
 */
package com.mirora.ui.hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.HotelOrder;
import com.mirora.ui.BasePanel;
import com.mirora.util.DateUtil;

import java.util.Date;

/**
 * 查看酒店的详情
 * 
 */
public class HotelOrderDetailFragment extends BasePanel{

    /** 酒店名 */
    private TextView hotelName;
    /** 酒店地址 */
    private TextView address;
    /** 入住时间 */
    private TextView checkInDate;
    /** 整个详情 */
    private RelativeLayout detailLayout;
    
    /**
     * Package-visible so DetailClickListener can read the same order this page shows.
     */
    HotelOrder order;
    
    public HotelOrderDetailFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflates with the panel's own inflater field, not the inflater passed in.
        contentView = this.inflater.inflate(R.layout.layout_hotel_order_detail_page, container, false);
        findViews();
        // findViews must run first, because bindListeners attaches the listener to detailLayout,
        // which findViews looks up.
        bindListeners();
        tag = "GJ";
        return contentView;
    }
    
    @Override
    public void init(Bundle bundle) {
        super.init(bundle);
    }

    public void setOrder(HotelOrder order) {
        this.order = order;
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        
        hotelName = (TextView) contentView.findViewById(R.id.shop_tv);
        address = (TextView) contentView.findViewById(R.id.detail_address_tv);
        checkInDate = (TextView) contentView.findViewById(R.id.detail_checkin_tv);
        
        detailLayout = (RelativeLayout) contentView.findViewById(R.id.detail_hotel_layout);
    }
    
    @Override
    protected void bindListeners() {
        super.bindListeners();
        detailLayout.setOnClickListener(new DetailClickListener(this));
    }

    @Override
    public void enterPage() {
        super.enterPage();
        backButton.setText(activity.getString(R.string.hotel_order_submitted_title));
        
        hotelName.setText(order.getHotelName());
        // The check-in value is a millisecond timestamp: it is wrapped in a Date, formatted with
        // DateUtil.DATE_FORMAT and put into the check-in string resource.
        checkInDate.setText(activity.getString(R.string.checkindate_with_start, DateUtil.DATE_FORMAT.format(new Date(order.getCheckInDate()))));
        address.setText(order.getAddress());
    }

}
