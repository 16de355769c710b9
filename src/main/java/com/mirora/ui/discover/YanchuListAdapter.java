/*
 * Binds show (Yanchu) items to rows of the discover list. getView reuses or inflates a
 * discover_yanchu_list_item row and loads the item's picture through the fragment's activity and
 * reload runnable. It then fills in name, truncated rating, address, distance and state through
 * PoiAdapter, and the sale info. ZhanlanListAdapter inflates the same layout, so changing its view
 * ids affects both adapters.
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
import com.mirora.model.Yanchu;
import com.mirora.ui.poi.PoiAdapter;

import java.util.List;

/**
 * 演出listview 适配器
 */

public final class YanchuListAdapter extends ArrayAdapter {
    
    /**
     * Hosting fragment, read for its inflater, activity and reloadRunnable on each bind.
     */
    final DiscoverFragment fragment;

    public YanchuListAdapter(DiscoverFragment discoverFragment, Context context, List list) {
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
        
        // A list element that is not a Yanchu fails this cast.
        Yanchu yanchu = (Yanchu)getItem(i);
        
        // getPicture() must not be null here. A null drawable clears the image so a recycled row
        // keeps no old picture.
        Drawable drawable = yanchu.getPicture().loadDrawable(fragment.activity, fragment.reloadRunnable, fragment.toString());
        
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
        
        titleView.setText(yanchu.getName());
        // The rating is truncated to an int. For example, 4.5 gives progress 4.
        ratingBar.setProgress((int)yanchu.getRating());
        addressView.setText(yanchu.getAddress());
        // getDistance() is passed to PoiAdapter together with the distance view and the state
        // view.
        PoiAdapter.bindStatusViews(fragment.activity, distanceView, stateView, yanchu.getDistance());
        // Sale info is shown as is, with no fallback text for empty values.
        saleCountView.setText(yanchu.getSaleInfo());
        
        return view;
    }
}
