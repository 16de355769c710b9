/*
 * Marks the row for the panel's current room count, where position 0 stands for
 * pricePlan.getMinRooms() rooms. For example, a minimum of 1 and roomCount 3 select row 2, and
 * every other row shows the unselected radio icon.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.widget.BaseListAdapter;

import java.util.List;

public final class MarkerListAdapter extends BaseListAdapter {
    
    final HotelPanel owner;

    public MarkerListAdapter(HotelPanel hotelPanel, Context context, List list) {
        super(context, list);
        owner = hotelPanel;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View convertView2 = super.getView(position, convertView, parent);
        ImageView isSelectView = (ImageView)convertView2.findViewById(2131100430);
        if (position == (int)owner.roomCount - owner.pricePlan.getMinRooms()) {
            isSelectView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_radio_selected));
        } else {
            isSelectView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_radio_unselected));
        }
        return convertView2;
    }
}
