/*
 * Binds one Dianying item into a row of the movie section's list. The row keeps the item as its
 * tag for the section's item click listener. The picture is loaded through the item's TKDrawable,
 * falling back to a placeholder resource, and the name, rating, genre and sale info fill the row's
 * views.
 */
package com.mirora.ui.poi;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.Dianying;
import com.mirora.model.ImageDrawableTask;
import com.mirora.model.TKDrawable;
import com.mirora.widget.ItemListAdapter;

final class MovieItemAdapter extends ItemListAdapter {
    final MovieSection section;

    MovieItemAdapter(MovieSection moviesection, Sphinx sphinx, LinearLayout mList) {
        super(sphinx, mList, 2130903161);
        section = moviesection;
    }

    @Override
    public final View bindView(Object obj, View view, int i) {
        Dianying dianying = (Dianying)obj;
        ImageView imageview = (ImageView)view.findViewById(2131099839);
        TextView textview = (TextView)view.findViewById(2131099753);
        RatingBar ratingbar = (RatingBar)view.findViewById(2131099840);
        TextView textview1 = (TextView)view.findViewById(2131099755);
        TextView textview2 = (TextView)view.findViewById(2131099833);
        TextView textview3 = (TextView)view.findViewById(2131099862);
        TextView textview4 = (TextView)view.findViewById(2131099861);
        view.findViewById(2131099903).setBackgroundDrawable(null);
        view.setTag(obj);
        view.setOnClickListener(section.itemClickListener);
        TKDrawable tkdrawable = dianying.getPicture();
        // The task gets the image view, the same placeholder resource and the detail page's string
        // form, which is also the key passed to loadDrawable.
        ImageDrawableTask imagedrawabletask = new ImageDrawableTask(section.activity, tkdrawable, imageview, 2130837554, section.detail.toString());
        Drawable drawable = tkdrawable.loadDrawable(section.activity, imagedrawabletask, section.detail.toString());
        // If loadDrawable returns null, the row shows the placeholder resource instead.
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            // When the drawable's bounds differ from the image view's current width or height, the
            // background is cleared before the drawable is set.
            if (rect != null && (rect.width() != imageview.getWidth() || rect.height() != imageview.getHeight())) {
                imageview.setBackgroundDrawable(null);
            }
            imageview.setBackgroundDrawable(drawable);
        } else {
            imageview.setBackgroundResource(2130837554);
        }
        textview.setText(dianying.getName());
        // The rating is cast to int for the rating progress.
        ratingbar.setProgress((int)dianying.getRating());
        // These two text views are hidden on every bind of this row.
        textview1.setVisibility(8);
        textview2.setVisibility(8);
        textview3.setText(dianying.getGenre());
        // Missing sale info shows fixed resource text.
        if (TextUtils.isEmpty(dianying.getSaleInfo())) {
            textview4.setText(2131296942);
        } else {
            textview4.setText(String.valueOf(dianying.getSaleInfo()));
        }
        return null;
    }
}
