/*
 * Binds exhibition (Zhanlan) items to rows of the discover list, the same way YanchuListAdapter
 * binds shows. Each row gets the picture loaded through the fragment, then name, truncated rating,
 * address, distance and state through PoiAdapter, and the sale info. getView reuses a recycled row
 * when it gets one, so every view is set again on each call.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Zhanlan;
import com.mirora.ui.poi.PoiAdapter;

import java.util.List;

/**
 * 展览listview 适配器
 */


public final class ZhanlanListAdapter extends ArrayAdapter {
    
    /**
     * Hosting fragment, read for its inflater, activity and reloadRunnable on each bind.
     */
    final DiscoverFragment fragment;

    public ZhanlanListAdapter(DiscoverFragment discoverFragment, Context context, List list) {
        // Reuses the yanchu row layout, so both adapters depend on the same view ids.
        super(context, R.layout.discover_yanchu_list_item, list);
        fragment = discoverFragment;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        
        if(view == null)
            view = fragment.inflater.inflate(R.layout.discover_yanchu_list_item, viewgroup, false);
        
        ImageView imgView = (ImageView)view.findViewById(R.id.image_view);
        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        RatingBar ratingBar = (RatingBar)view.findViewById(R.id.stars_view);
        TextView stateView = (TextView)view.findViewById(R.id.state_view);
        TextView distanceView = (TextView)view.findViewById(R.id.distance_view);
        TextView addressView = (TextView)view.findViewById(R.id.address_view);
        TextView saleCountView = (TextView)view.findViewById(R.id.sale_count_view);
        
        // A list element that is not a Zhanlan fails this cast.
        Zhanlan zhanlan = (Zhanlan)getItem(i);
        
        // getPicture() must not be null here. A null drawable clears the image so a recycled row
        // keeps no old picture.
        Drawable drawable = zhanlan.getPicture().loadDrawable(fragment.activity, fragment.reloadRunnable, fragment.toString());
        
        if (drawable != null) {
            // When the drawable's bounds do not match the view's current width and height, the
            // image is cleared first. The new drawable is set in either case.
            Rect bounds = drawable.getBounds();
            if (bounds != null) {
                if (bounds.width() != imgView.getWidth() || bounds.height() != imgView.getHeight()) {
                    imgView.setImageDrawable(null);
                }
            }
            imgView.setImageDrawable(drawable);
        } else {
            imgView.setImageDrawable(null);
        }
        
        titleView.setText(zhanlan.getName());
        // The rating is truncated to an int. For example, 2.9 gives progress 2.
        ratingBar.setProgress((int)zhanlan.getRating());
        addressView.setText(zhanlan.getAddress());
        PoiAdapter.bindStatusViews(fragment.activity, distanceView, stateView, zhanlan.getDistance());
        // The sale info is set as returned. TextView shows a null value as empty text, so null
        // leaves the view blank.
        saleCountView.setText(zhanlan.getSaleInfo());
        
        return view;
    }
}
