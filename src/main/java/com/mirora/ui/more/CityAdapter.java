/*
 * Binds cities to the rows of a flat list and greys out the row whose name matches the current
 * city. Each row's view carries its CityInfo as a tag, which CityItemClickListener reads back on a
 * tap.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.CityInfo;

import java.util.List;

final class CityAdapter extends ArrayAdapter {
    
    final ChangeCityActivity activity;

    public CityAdapter(ChangeCityActivity activity, Context context, List objects) {
        super(context, R.layout.city_list_item, objects);
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Recycled rows are reused, so both branches below set the text color and the background
        // to undo the previous binding.
        if (convertView != null) {
            view = convertView;
        } else {
            view = activity.inflater.inflate(R.layout.city_list_item, parent, false);
        }

        CityInfo cityInfo = (CityInfo)getItem(position);
        // The click handler finds the city through this tag, not through the position.
        view.setTag(cityInfo);
        // 获取城市名称
        String cityMask = cityInfo.getName();

        TextView textView = (TextView) view.findViewById(R.id.list_item_txt);
        textView.setText(cityMask);
        
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The image slot's background is cleared on every bind.
        imageView.setBackgroundDrawable(null);


        // 当显示的城市名称与当前城市名称相同时
        // 文字色设置为灰色
        if (activity.currentCity.equals(cityMask)) {
            textView.setTextColor(0xFF969696);
            view.setBackgroundResource(2131165206);
        } else { // 否则设置为深灰色字体

            textView.setTextColor(0xFF323232);
            view.setBackgroundResource(R.drawable.menu_list_selector);
        }

        return view;
    }
}
