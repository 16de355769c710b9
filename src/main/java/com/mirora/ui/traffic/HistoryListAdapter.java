/*
 * Binds each HistoryRecord into a row of the history LinearLayout for TrafficQueryFragment. Each
 * row carries its record as the view tag, which HistoryItemClickListener reads back on click, and
 * every row shares that one click listener. The row whose position equals owner.historyList.size()
 * - 1 gets the last-item background and all others the normal one. Rows get a 12 dp left padding,
 * converted to pixels for the activity.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.provider.HistoryRecord;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ItemListAdapter;

final class HistoryListAdapter extends ItemListAdapter {
    
    TrafficQueryFragment owner;
    OnClickListener clickListener;
    
    HistoryListAdapter(TrafficQueryFragment app, Sphinx sphinx, LinearLayout container,
            OnClickListener listener) {
        super(sphinx, container, R.layout.traffic_hist_item);
        owner = app;
        clickListener = listener;
    }
    
    @Override
    public View bindView(Object object, View convertView, int position) {
        HistoryRecord record = (HistoryRecord) object;
        TextView name;
        name = (TextView) convertView.findViewById(R.id.name);
        
        // The tag is the only link from a clicked row back to its record.
        convertView.setTag(object);
        // Example: with 3 records in historyList, position 2 gets bg_item_last and positions 0 and
        // 1 get bg_item.
        if (position == owner.historyList.size() - 1) {
            convertView.setBackgroundResource(R.drawable.bg_item_last);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_item);
        }
        
        convertView.setPadding(DialogUtil.dipToPx(owner.activity, 12.0F),
                0, 0, 0);
        name.setText(record.getDescription());

        convertView.setOnClickListener(clickListener);
        return null;
    }
}
