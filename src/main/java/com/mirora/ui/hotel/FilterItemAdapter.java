/*
 * Binds a list of Poi2 search results to list_item3 rows, showing each entry's name and address,
 * for the direct-match list of HotelSearchFragment.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi2;

import java.util.List;

final class FilterItemAdapter extends ArrayAdapter {

    final HotelSearchFragment owner;
    
    private LayoutInflater inflater;

    public FilterItemAdapter(HotelSearchFragment hotelSearchFragment, Context context, List list) {
        super(context, R.layout.list_item3, list);
        owner = hotelSearchFragment;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a fresh one is inflated without attaching, because the
        // ListView attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item3, parent, false);
        }
        
        // The cast assumes every item in the backing list is a Poi2; any other type throws
        // ClassCastException.
        Poi2 poi = (Poi2)getItem(position);
        
        ((TextView)convertView.findViewById(R.id.head)).setText(poi.getName());
        ((TextView)convertView.findViewById(R.id.address)).setText(poi.getAddress());
        
        return convertView;
    }
}
