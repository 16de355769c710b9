/*
 * Binds one hotel room into a row of the hotel panel's room list. Room type, subtitle and price
 * fill text views, and the optional mark, note and extra lines are shown or hidden. The row and
 * its book button get the panel's shared booking listener only when the room can be booked.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.HotelRoom;
import com.mirora.widget.ItemListAdapter;

final class HotelProductAdapter extends ItemListAdapter {
    final HotelPanel panel;

    HotelProductAdapter(HotelPanel hotelpanel, Sphinx sphinx, LinearLayout mList) {
        super(sphinx, mList, 2130903159);
        panel = hotelpanel;
    }

    @Override
    public final View bindView(Object obj, View view, int i) {
        HotelRoom hotelroom = (HotelRoom)obj;
        TextView textview = (TextView)view.findViewById(2131099807);
        TextView textview1 = (TextView)view.findViewById(2131099973);
        TextView textview2 = (TextView)view.findViewById(2131100260);
        TextView textview3 = (TextView)view.findViewById(2131100262);
        TextView textview4 = (TextView)view.findViewById(2131100259);
        TextView textview5 = (TextView)view.findViewById(2131100261);
        Button button = (Button)view.findViewById(2131100258);
        textview.setText(hotelroom.getRoomType());
        textview1.setText(hotelroom.getSubtitle());
        textview2.setText(hotelroom.getPrice());

        // A mark flag of 0 hides the mark view (8 is View.GONE); any other value shows it (0 is
        // View.VISIBLE).
        if (hotelroom.getMarkFlag() == 0L) {
        	textview3.setVisibility(8);
        } else {
        	textview3.setVisibility(0);
        }

        // A null note hides its line, while an empty but non-null note still shows an empty line.
        if (hotelroom.getNote() != null) {
            textview4.setVisibility(0);
            textview4.setText(hotelroom.getNote());
        } else {
            textview4.setVisibility(8);
        }
        // The extra line is shown only for a non-empty value, which the panel inserts into a
        // formatted resource string.
        if (!TextUtils.isEmpty(hotelroom.getExtra())) {
            textview5.setVisibility(0);
            textview5.setText(panel.getFormattedText(2131297376, new Object[] {
                hotelroom.getExtra()
            }));
        } else {
            textview5.setVisibility(8);
        }

        // A can-book value of 0 still lets the panel style the button, but the row gets no tags or
        // listener and ignores taps, so no booking can start from it.
        if (hotelroom.getCanBook() == 0L) {
        	//房型不可预订
        	panel.updateSearchButton(button, hotelroom.getCanBook());
        	view.setClickable(false);
        } else {
        	//可以预订
        	panel.updateSearchButton(button, hotelroom.getCanBook());
        	
        	try {
                // The button carries both the room and its row as keyed tags;
                // HotelBookClickListener reads them back to find which room was chosen and which
                // row it sits in.
                button.setTag(2131099740, hotelroom);
                button.setTag(2131099739, view);
            } catch (Exception exception) { }
            
            button.setOnClickListener(panel.bookListener);
            
            view.setTag(hotelroom);
            view.setOnClickListener(panel.bookListener);
        }
        
        return null;
    }
}
