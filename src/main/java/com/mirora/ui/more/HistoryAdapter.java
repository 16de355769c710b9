/*
 * Adapts the fragment's HistoryManager to a list view. Count and items come straight from the
 * manager. Each row shows a name, then either an address or a hint, and a delete button tagged
 * with its row position.
 */
package com.mirora.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.provider.HistoryItem;

final class HistoryAdapter extends BaseAdapter {

    final HistoryFragment owner;

    HistoryAdapter(HistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.history.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.history.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when an item before them is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.s_history_item, null);
        }
        TextView name = (TextView)convertView.findViewById(R.id.name);
        TextView address = (TextView)convertView.findViewById(R.id.address);
        Button deleteButton = (Button)convertView.findViewById(R.id.delete_button);
        HistoryItem item = (HistoryItem)this.getItem(position);
        name.setText(item.name);
        // The delete listener reads this tag back as the position to remove, so it is reset each
        // time a recycled row is bound.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(owner.deleteClickListener);
        if (item.isPlaceholder()) {
            deleteButton.setVisibility(View.INVISIBLE);
            address.setText(R.string.see_no_history_hint);
        } else {
            address.setText(item.poi.getAddress());
            deleteButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
