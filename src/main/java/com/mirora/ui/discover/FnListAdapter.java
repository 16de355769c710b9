/*
 * Binds cinema entries (CinemaInfo) to rows of the discover list. getView reuses or inflates a
 * row, loads the entry's image through the fragment's activity and reload runnable, then fills in
 * name, address and sale info. Unlike the other discover adapters here, it accepts an entry with
 * no image.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.CinemaInfo;
import com.mirora.model.TKDrawable;
import com.mirora.model.UrlTKDrawable;

import java.util.List;

/**
 * 院线listview 适配器
 */


public final class FnListAdapter extends ArrayAdapter {
    
    /**
     * Hosting fragment, read for its inflater, activity and reloadRunnable on each bind.
     */
    final DiscoverFragment fragment;

    public FnListAdapter(DiscoverFragment discoverFragment, Context context, List list) {
        super(context, R.layout.discover_fn_list_item, list);
        fragment = discoverFragment;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        
        if(view == null)
            view = fragment.inflater.inflate(R.layout.discover_fn_list_item, viewgroup, false);
        
        ImageView imgView = (ImageView)view.findViewById(R.id.image_view);
        TextView titleView = (TextView)view.findViewById(R.id.title_view);
        TextView addressView = (TextView)view.findViewById(2131099851);
        TextView saleTemaiCountView = (TextView)view.findViewById(R.id.sale_temai_count_view);
        
        // A list element that is not a CinemaInfo fails this cast.
        CinemaInfo cinemaInfo = (CinemaInfo)getItem(i);
        
        // The picture may be null. Both a null picture and a null load result clear the image, so
        // a recycled row keeps no old picture.
        UrlTKDrawable temp = cinemaInfo.getImage();
        TKDrawable drawable = null;
        if (temp != null) {
            // loadDrawable is called on a copy, not on the picture held by cinemaInfo.
            drawable = temp.copy();
        }
        
        if (drawable != null) {
            // The fragment's toString() is the third argument of every load, the same value the
            // other discover adapters pass.
            Drawable photo = drawable.loadDrawable(fragment.activity, fragment.reloadRunnable, fragment.toString());
            if (photo != null) {
                imgView.setImageDrawable(photo);
            } else {
                imgView.setImageDrawable(null);
            }
        } else {
            imgView.setImageDrawable(null);
        }

        titleView.setText(cinemaInfo.getName());
        addressView.setText(cinemaInfo.getAddress());
        // Sale info is shown as is, with no fallback text for empty values.
        saleTemaiCountView.setText(cinemaInfo.getSaleInfo());
        
        return view;
    }
}
