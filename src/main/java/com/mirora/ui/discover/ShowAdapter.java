/*
 * Renders cinema rows for the "28" category from DetailItem entries, each wrapping a Poi2 that
 * supplies the name, category and phone while the item's title fills the remark. The shared
 * bindItemViews fills the row first; then the telephone text is replaced with a bold,
 * label-prefixed version built by DialogUtil.formatText. The phone's content description is set
 * separately for the click listener, and one listener instance handles both action views.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.DetailItem;
import com.mirora.model.Poi2;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class ShowAdapter extends ArrayAdapter{
    final DianyingDetailBinder outer;
    
    public ShowAdapter(DianyingDetailBinder outer, Context context, List list) {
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
        
        DetailItem discoverSubCategory = (DetailItem)getItem(position);
        Poi2 poiSummary = discoverSubCategory.getPoi();
        if (discoverSubCategory != null) {
            String remark = discoverSubCategory.getTitle();
            String category = poiSummary.getCategory();
            String telephone = poiSummary.getPhone();
            // Numbering starts at 1 from the position, as in PoiAdapter.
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
            telephoneView.getPaint().setFakeBoldText(true);
            // The description holds the numbers with separators already replaced, and each comma
            // separator then becomes ",,"; with no phone it is set empty so a recycled row keeps
            // no old number.
            if(!TextUtils.isEmpty(telephone)){
                telephone = telephone.replace("|", outer.getString(R.string.separator));
                // Overwrites the plain text bindItemViews set, prefixing the telephone label
                // string.
                telephoneView.setText(DialogUtil.formatText(outer.context, 2131165222, outer.getString(R.string.label_telephone) + telephone, outer.getString(R.string.label_telephone)));
                telephoneView.setContentDescription(telephone.replace(outer.getString(R.string.seperator_comma), ",,"));
            }else{
                telephoneView.setContentDescription("");
            }
        }
        
        DiscoverShareClickListener leftClickListener = new DiscoverShareClickListener(this, discoverSubCategory, telephoneView);
        itemView.setFocusable(true);
        dianpingView.setOnClickListener(leftClickListener);
        shareView.setOnClickListener(leftClickListener);
        return convertView;
    }
}
