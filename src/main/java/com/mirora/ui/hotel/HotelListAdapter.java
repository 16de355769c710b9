/*
 * Renders PlanItem rows in the plan_item layout for HotelPanel: each row shows the plan title, a
 * radio icon, and a background chosen by the row's place in the list.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PlanItem;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class HotelListAdapter extends ArrayAdapter {

    final HotelPanel owner;
    
    public HotelListAdapter(HotelPanel hotelPanel, Context context, List list) {
        super(context, R.layout.plan_item, list);
        owner = hotelPanel;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.plan_item, parent, false);
        }
        
        ImageView isSelectView = (ImageView)convertView.findViewById(R.id.is_selected);
        TextView availabilityView = (TextView)convertView.findViewById(R.id.availability);
        PlanItem item = (PlanItem)getItem(position);
        // Type 1 items get the available-date text appended, and that suffix is styled with the
        // order error text color; other items show the bare title.
        if (item.getType() == 1) {
            availabilityView.setText(DialogUtil.formatText(owner.context, R.color.order_error_text_color, item.getTitle() + owner.getString(R.string.available_date), owner.getString(R.string.available_date)));
        } else {
            availabilityView.setText(item.getTitle());
        }
        // The selection is read from the panel on every bind, so a change to selectedPlanIndex
        // shows only after notifyDataSetChanged.
        if (position == owner.selectedPlanIndex) {
            isSelectView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_radio_selected));
        } else {
            isSelectView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_radio_unselected));
        }
        
        // A lone row gets the one-row shape; otherwise the first, last and middle rows differ,
        // e.g. with 3 rows, positions 0, 1 and 2 get first, middle and end.
        int count = getCount();
        if (count == 1) {
            convertView.setBackgroundResource(R.drawable.listview_one);
        } else if (position == 0) {
            convertView.setBackgroundResource(R.drawable.listview_first);
        } else if (position == count - 1) {
            convertView.setBackgroundResource(R.drawable.listview_end);
        } else {
            convertView.setBackgroundResource(R.drawable.listview_middle);
        }
        
        return convertView;
    }
}
