/*
 * Binds film (Dianying) items to rows of the discover list. For each position, getView reuses or
 * inflates a row and looks up its views. It fills them from the Dianying at that position: the
 * picture, loaded through the fragment's activity and reload runnable, then name, truncated
 * rating, distance and state through PoiAdapter, cinema address and sale info. The fragment
 * supplies the inflater and the image-loading context, so it must be ready before the list asks
 * for rows.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Dianying;
import com.mirora.ui.poi.PoiAdapter;

import java.util.List;

/**
 * 电影listview 适配器
 */


public final class DianyingListAdapter extends ArrayAdapter {
    
    /**
     * Hosting fragment. Its inflater, activity and reloadRunnable are read on every getView call.
     */
    final DiscoverFragment fragment;

    public DianyingListAdapter(DiscoverFragment discoverFragment, Context context, List list) {
        // This layout id and the one inflated in getView must stay the same, because getView looks
        // up that layout's view ids.
        super(context, R.layout.discover_dianying_item, list);
        fragment = discoverFragment;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        
        // Rows are recycled, so every field below is set on each call to avoid leaving values from
        // another item.
        if(view == null)
            view = fragment.inflater.inflate(R.layout.discover_dianying_item, viewgroup, false);
        
        ImageView imgView = (ImageView)view.findViewById(R.id.image_view);
        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.stars_view);
        TextView stateView = (TextView)view.findViewById(R.id.state_view);
        TextView distanceView = (TextView)view.findViewById(R.id.distance_view);
        TextView addressView = (TextView)view.findViewById(2131099862);
        TextView saleCountView = (TextView)view.findViewById(R.id.sale_count_view);
        
        // getItem returns the list element at i. An element of any other type fails this cast with
        // ClassCastException.
        Dianying dianying = (Dianying)getItem(i);
        
        // getPicture() must not be null here. A null drawable clears the image so a recycled row
        // keeps no old picture.
        Drawable drawable = dianying.getPicture().loadDrawable(fragment.activity, fragment.reloadRunnable, fragment.toString());
        
        if (drawable != null) {
            imgView.setImageDrawable(drawable);
        } else {
            imgView.setImageDrawable(null);
        }
        
        titleView.setText(dianying.getName());
        // The rating is truncated to an int. For example, 3.7 gives progress 3.
        ratingBar.setProgress((int)dianying.getRating());
        // The distance text comes from the item's Poi, and the address on the next line comes from
        // its Yingxun, so neither getter may return null.
        PoiAdapter.bindStatusViews(fragment.activity, distanceView, stateView, dianying.getPoi().getDistanceText());
        addressView.setText(dianying.getYingxun().getAddress());
        
        // Null or empty sale info shows no_buy_info instead.
        if (TextUtils.isEmpty(dianying.getSaleInfo())) {
            saleCountView.setText(R.string.no_buy_info);
        } else {
            saleCountView.setText(String.valueOf(dianying.getSaleInfo()));
        }
        
        return view;
    }
}
