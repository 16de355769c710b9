/*
 * Binds one history entry of the query fragment into a row. The row shows the entry's name as its
 * title, and a second line with the place name, or a fixed text for placeholder entries. The row
 * keeps the entry as its tag so the shared click listener can read it back.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.provider.HistoryItem;
import com.mirora.widget.ItemListAdapter;

final class TrafficItemBinder2 extends ItemListAdapter {
    final TrafficQueryFragment owner;
    final View.OnClickListener clickListener;

    TrafficItemBinder2(TrafficQueryFragment fragment, Sphinx sphinx, LinearLayout container, View.OnClickListener listener) {
        super(sphinx, container, 2130903215);
        owner = fragment;
        clickListener = listener;
    }

    @Override
    public final View bindView(Object item, View itemView, int position) {
        TextView titleView = (TextView)itemView.findViewById(R.id.name_tv);
        TextView addressView = (TextView)itemView.findViewById(2131099753);
        itemView.setTag(item);
        itemView.setOnClickListener(clickListener);
        HistoryItem stop = (HistoryItem)item;
        titleView.setText(stop.name);
        // The background follows the size of the owner's recentPoiList: a single entry gets the
        // single-row background, and larger lists get first, middle and last backgrounds by
        // position. An empty list leaves the background unchanged.
        int count = owner.recentPoiList.size();
        if (count == 1) {
            itemView.setBackgroundResource(2130838233);
        } else if (count > 1) {
            if (position == 0) {
                itemView.setBackgroundResource(2130838209);
            } else if (position == count - 1) {
                itemView.setBackgroundResource(2130838206);
            } else {
                itemView.setBackgroundResource(2130838215);
            }
        }
        if (stop.isPlaceholder()) {
            addressView.setText(2131297389);
        } else {
            addressView.setText(stop.poi.getName());
        }
        return null;
    }
}
