/*
 * Adapter for the fragment's stop list. Count and items come straight from fragment.lines, so
 * after that list changes the fragment must call notifyDataSetChanged. Each row is a
 * TrafficItemLayout with a ViewHolder2 in its tag. A row shows the stop name, its distance from
 * the current query position, and its distinct categories joined by commas.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.model.StopItem;
import com.mirora.util.AddressFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

final class TrafficAdapter extends BaseAdapter {

    final BusLineResultFragment fragment;
    
    public TrafficAdapter(BusLineResultFragment busLineResultFragment) {
        this.fragment = busLineResultFragment;
    }
    
    @Override
    public final int getCount() {
        return fragment.lines.size();
    }
    
    @Override
    public final Object getItem(int index) {
        return fragment.lines.get(index);
    }
    
    @Override
    public final long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        StopItem stopItem;
        ViewHolder2 viewHolder = null;
        if(view == null) {//找不到convertView就根据资源文件生成一个view
            view = new TrafficItemLayout(fragment, fragment.context);
            viewHolder = new ViewHolder2();
            viewHolder.distanceView = (TextView)view.findViewById(R.id.distance_view);
            viewHolder.nameView = (TextView)view.findViewById(R.id.name_view);
            viewHolder.categoryView = (TextView)view.findViewById(R.id.category_view);
            // A recycled view keeps the holder of the row it was built for, so position is set
            // again on every bind further down.
            viewHolder.position = position;
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder2)view.getTag();
        }
        
        // The cast assumes every entry in fragment.lines is a StopItem.
        stopItem = (StopItem)getItem(position);
        viewHolder.nameView.setText(stopItem.getName());

        // If either position is null, the distance view is hidden so a recycled row shows no stale
        // distance.
        Position ownPosition = fragment.currentQuery.getPosition();
        Position busPosition = stopItem.getPosition();
        
        //设置距离
        if(ownPosition != null && busPosition != null) {
            // The fraction of a meter is dropped before formatting; for example, 1234.9 becomes
            // 1234.
            int distance = (int)Position.distanceMeters(ownPosition, busPosition);
            viewHolder.distanceView.setText(AddressFormatter.formatDistance(fragment.activity, distance));
            viewHolder.distanceView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.distanceView.setVisibility(View.GONE);
        }
        

        

        
        // distinct entries, comma separated
        List list = stopItem.getCategories();
        // Going through a HashSet drops repeats but also the source order, so the joined names
        // follow set iteration order.
        HashSet hashSet = new HashSet(list);
        ArrayList linArrayList = new ArrayList(hashSet);
        StringBuilder stringBuilder = new StringBuilder();
        // Each name is written after a comma, so the builder starts with one. For example, [A, A,
        // B] gives ",A,B" or ",B,A", and substring(1) strips the first comma.
        Iterator apostonresultitem = linArrayList.iterator();
        do {
            if(!apostonresultitem.hasNext()) {
                break;
            }
            String countyName = (String)apostonresultitem.next();
            stringBuilder.append(",");
            stringBuilder.append(countyName);
        } while(true);
        // An empty list gives length 0 and a single empty name gives ",", so both hide the view.
        if(stringBuilder.length() > 1) {
            viewHolder.categoryView.setText(stringBuilder.substring(1));
            viewHolder.categoryView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.categoryView.setVisibility(View.GONE);
        }
            
        int selectedIndex = fragment.selectedIndex;
        // Keeps the holder pointing at the row this view currently shows.
        viewHolder.position = position;
        return view;
        
    }
}
