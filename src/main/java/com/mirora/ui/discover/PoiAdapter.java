/*
 * Renders shop rows for the deal category from PoiSummary items, reusing convertView when the list
 * supplies one. Rows are numbered from 1 and filled by DianyingDetailBinder.bindItemViews, which
 * here puts the category into the gouwudianping view and the telephone into the share view. The
 * telephone text is copied into that view's content description, which PoiItemClickListener reads
 * to place a call. One listener instance per row serves both action views.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PoiSummary;

import java.util.List;

public final class PoiAdapter extends ArrayAdapter {
    final DianyingDetailBinder outer;
    
    public PoiAdapter(DianyingDetailBinder outer, Context context, List list) {
        super(context, R.layout.discover_poi_item, list);
        this.outer = outer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = outer.inflater.inflate(R.layout.discover_poi_item, parent, false);
        }
    	
        TextView nameView = (TextView)convertView.findViewById(R.id.name);
        TextView remarkLeftView = (TextView)convertView.findViewById(R.id.remark_left);
        TextView remarkRightView = (TextView)convertView.findViewById(R.id.remark_right);
        View dianpingView = convertView.findViewById(R.id.gouwudianping);
        TextView categoryView = (TextView)convertView.findViewById(R.id.category);
        TextView telephoneView = (TextView)convertView.findViewById(R.id.telephone);
        View shareView = convertView.findViewById(R.id.share);
        View itemView = convertView.findViewById(R.id.item);
        
        PoiSummary poiSummary = (PoiSummary) getItem(position);
        String remark = poiSummary.getRemark();
        String category = poiSummary.getCategory();
        String telephone = poiSummary.getTelephone();
        // The row name is the shop's name.
        DianyingDetailBinder.bindItemViews(outer.activity, position+1, poiSummary.getName(), 
                remark, category, telephone, 
                nameView, 
                remarkLeftView, 
                remarkRightView, 
                dianpingView, 
                shareView, 
                categoryView, 
                telephoneView,
                R.drawable.bg_selector_transparent, R.drawable.bg_selector_transparent);
         
        // Runs after bindItemViews, so the description holds the text with "|" already replaced by
        // the separator.
        telephoneView.setContentDescription(telephoneView.getText());
        PoiItemClickListener leftClickListener = new PoiItemClickListener(this, poiSummary, telephoneView);
        itemView.setFocusable(true);
        dianpingView.setOnClickListener(leftClickListener);
        shareView.setOnClickListener(leftClickListener);
        return convertView;
    }
}
