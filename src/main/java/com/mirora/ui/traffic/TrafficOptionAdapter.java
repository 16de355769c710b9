/*
 * Feeds a list of Leg objects into a ListView; each recycled row shows the leg's name and
 * description, both through BasePanel.setTextOrHide. The item id is the position, so a click index
 * maps straight back to the same Leg in the list.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Leg;
import com.mirora.ui.BasePanel;

import java.util.List;

final class TrafficOptionAdapter extends BaseAdapter {
    final TrafficQueryFragment owner;
    /**
     * The list is held by reference, so later changes to it appear after notifyDataSetChanged.
     */
    List items;

    public TrafficOptionAdapter(TrafficQueryFragment fragment, List list) {
        owner = fragment;
        items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if(view == null)
            view = owner.inflater.inflate(2130903208, null);
        TextView textView1 = (TextView)view.findViewById(2131099753);
        TextView textView2 = (TextView)view.findViewById(R.id.value_tv);
        BasePanel.setTextOrHide(textView1, ((Leg)items.get(i)).getName());
        BasePanel.setTextOrHide(textView2, ((Leg)items.get(i)).getDescription());
        return view;
    }
}
