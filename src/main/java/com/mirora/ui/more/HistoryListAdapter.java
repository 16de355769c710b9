package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Bookmark;

import java.util.List;

/**
 * Rows of the history page's route and bus-line tab: each bookmark's title ("start>end", or the
 * bus line name).
 */
final class HistoryListAdapter extends ArrayAdapter {

    final HistoryListPage owner;

    HistoryListAdapter(HistoryListPage page, Context context, List list) {
        super(context, R.layout.more_history_list_item, list);
        owner = page;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        TextView addressView = (TextView) convertView.findViewById(R.id.address);
        Bookmark bookmark = (Bookmark) getItem(position);
        nameView.setText(HistoryListPage.getBookmarkTitle(bookmark));
        addressView.setVisibility(View.GONE);
        return convertView;
    }
}
