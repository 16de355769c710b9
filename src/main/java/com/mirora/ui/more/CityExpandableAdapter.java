/*
 * Supplies the two-level city list of an expandable list, reading all its data from the static
 * ChangeCityActivity.cityGroups. Each group is a CityInfo whose getCityList holds its cities.
 * Groups with one city show no children, so CityGroupExpandListener handles opening them as a
 * direct pick. A group row is drawn either as a header row or as a city with an expand arrow, and
 * child rows reuse the same item layout with indented text.
 */
package com.mirora.ui.more;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.CityInfo;

public final class CityExpandableAdapter extends BaseExpandableListAdapter{
    
    final ChangeCityActivity activity;
    
    public CityExpandableAdapter(ChangeCityActivity activity) {
        this.activity = activity;
    }
    
    public Object getChild(int groupPosition, int childPosition) {
        return ((CityInfo)ChangeCityActivity.cityGroups.get(groupPosition)).getCityList().get(childPosition);
    }

    public long getChildId(int arg0, int arg1) {
        return 0;
    }

    public View getChildView(int groupPosition, int childPosition, boolean israstChild,
            View view, final ViewGroup parent) {
        
        // Inflate only when no row is recycled; the background and image are reset below in both
        // cases.
        if ((view == null)) {
            view = activity.inflater.inflate(R.layout.city_list_item, parent, false);
        }

        view.setBackgroundResource(2130838225);
        
        String cityInfo = ((CityInfo)getChild(groupPosition, childPosition)).getName();
        
        TextView textView = (TextView) view.findViewById(R.id.list_item_txt);
        // Four leading spaces indent child names under their group, so a child named X shows as "
        // X".
        textView.setText("    " + cityInfo);
        
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setBackgroundDrawable(null);
        
        return view;
    }

    /**
     * Groups with zero or one city report no children, so the list never shows a lone child row.
     * For example, 1 city gives 0 and 3 cities give 3.
     */
    public int getChildrenCount(int arg0) {
        int childCount = ((CityInfo)ChangeCityActivity.cityGroups.get(arg0)).getCityList().size();
        if (childCount <= 1) {
            childCount = 0;
        }
        return childCount;
    }

    public Object getGroup(int groupPosition) {
        return ChangeCityActivity.cityGroups.get(groupPosition);
    }

    public int getGroupCount() {
        return ChangeCityActivity.cityGroups.size();
    }

    public long getGroupId(int arg0) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean arg1, View convertView,
            final ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.inflater.inflate(R.layout.city_list_item, parent, false);
        }

        CityInfo cityInfo = (CityInfo)getGroup(groupPosition);
        String cityName = cityInfo.getName();
        
        TextView itemTxt = (TextView)convertView.findViewById(R.id.list_item_txt);
        TextView firstLetterTxt = (TextView)convertView.findViewById(R.id.list_item_first_letter);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.image);

        // Orders 1, 10 and 100 are drawn as header rows. The name goes in the first-letter view, on
        // the divider color, with no arrow.
        switch (cityInfo.order) {
            case 1:
            case 10:
            case 100:
                convertView.setBackgroundColor(activity.activityContext.getResources().getColor(R.color.filter_menu_item_divider));
                firstLetterTxt.setText(cityName);
                itemTxt.setVisibility(View.GONE);
                firstLetterTxt.setVisibility(View.VISIBLE);
                break;
            default:
                convertView.setBackgroundResource(R.drawable.menu_list_selector);
                itemTxt.setText(cityName);
                itemTxt.setVisibility(View.VISIBLE);
                firstLetterTxt.setVisibility(View.GONE);
                
                // getChildrenCount yields either 0 or a count of at least 2, so this test shows
                // the arrow exactly for groups that have child rows.
                if (getChildrenCount(groupPosition) > 1) {
                    imageView.setVisibility(View.VISIBLE);
                    // arg1 is the expanded flag: an expanded group gets the down arrow and a
                    // collapsed one gets the side arrow.
                    if (arg1) {
                        imageView
                                .setBackgroundResource(R.drawable.option_layer_menu_arrow_down_selector);
                    } else {
                        imageView
                                .setBackgroundResource(R.drawable.option_layer_menu_arrow_selector);
                    }
                    // Returning here keeps the arrow visible; header rows and childless groups
                    // fall through and hide it.
                    return convertView;
                }
        }

        // INVISIBLE rather than GONE keeps the image's layout space in the row.
        imageView.setVisibility(View.INVISIBLE);

        return convertView;
    }
    
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returning true lets child rows be clicked, which CityChildClickListener depends on.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
