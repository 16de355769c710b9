/*
 * Starts a booking request for one hotel room when a room row or its book button is tapped. The
 * listener stores the button and row on the shared HotelPanel and reads the room from a tag on the
 * button. It then builds one VendorRequest from the room ids, the panel's check-in and check-out
 * dates and the city of the current place, and hands it to the panel's loadList.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.Button;

import com.mirora.map.GeoUtil;
import com.mirora.model.HotelRoom;
import com.mirora.model.VendorRequest;
import com.mirora.ui.hotel.HotelSearchPage;

import java.util.ArrayList;
import java.util.Calendar;

final class HotelBookClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    HotelBookClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        // HotelProductAdapter sets this listener on both the row and its button; a button carries
        // its row as a tag, while a row holds its button as a child, so either path stores the
        // same button and row pair.
        if (view instanceof Button) {
            panel.searchButton = (Button)view;
            panel.bookView = (View)view.getTag(2131099739);
            panel.detail.cache.logFields("ADBV");
        } else {
            panel.searchButton = (Button)view.findViewById(2131100258);
            panel.bookView = view;
            panel.detail.cache.logFields("ADBU");
        }
        // HotelProductAdapter sets this room tag only for bookable rooms, and those are also the
        // only rows and buttons given this listener.
        HotelRoom hotelroom = (HotelRoom)panel.searchButton.getTag(2131099740);
        panel.room = hotelroom;
        ArrayList arraylist = new ArrayList();
        HotelPanel hotelpanel = panel;
        long l = hotelroom.getVendorId();
        String s = hotelroom.getHotelId();
        String s1 = hotelroom.getRoomTypeId();
        String s2 = hotelroom.getPackageId();
        Calendar calendar = panel.checkInDate;
        Calendar calendar1 = panel.checkOutDate;
        int i = GeoUtil.getCityId(hotelpanel.currentPoi.getPosition());

        VendorRequest vendorrequest = new VendorRequest(hotelpanel.activity);
        vendorrequest.addParameter("vendorid", String.valueOf(l));
        vendorrequest.addParameter("checkindate", HotelSearchPage.dateFormat.format(calendar.getTime()));
        vendorrequest.addParameter("checkoutdate", HotelSearchPage.dateFormat.format(calendar1.getTime()));
        vendorrequest.addParameter("hotelid", s);
        vendorrequest.addParameter("roomid", s1);
        vendorrequest.addParameter("pkgid", s2);
        vendorrequest.addParameter("task", "1");
        vendorrequest.setup(hotelpanel.detail.getId(), hotelpanel.detail.getId(), hotelpanel.getText(2131296359));
        vendorrequest.setCityId(i);
        arraylist.add(vendorrequest);
        panel.loadList(arraylist);
    }
}
