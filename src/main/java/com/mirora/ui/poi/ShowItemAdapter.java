/*
 * Binds one PoiTag into a row of the show section's list: it picks an icon by tag type, sets the
 * name and wires the row to the section's item listener with the tag attached.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.Sphinx;
import com.mirora.model.PoiTag;
import com.mirora.widget.ItemListAdapter;

final class ShowItemAdapter extends ItemListAdapter {
    final ShowSection section;

    ShowItemAdapter(ShowSection showsection, Sphinx sphinx, LinearLayout mList) {
        super(sphinx, mList, 2130903162);
        section = showsection;
    }

    @Override
    public final View bindView(Object obj, View view, int i) {
        PoiTag potitag = (PoiTag)obj;
        ImageView imageview = (ImageView)view.findViewById(2131099900);
        TextView textview = (TextView)view.findViewById(2131099908);
        // Types 13, 14 and 22 each get their own icon, and any other type leaves the image
        // unchanged; ShowListUpdater passes only these three.
        if ("13".equals(potitag.getType())) {
            imageview.setImageResource(2130837927);
        } else
            if ("14".equals(potitag.getType())) {
                imageview.setImageResource(2130837928);
            } else
                if ("22".equals(potitag.getType())) {
                    imageview.setImageResource(2130837921);
                }
        textview.setText(potitag.getName());
        view.setTag(potitag);
        view.setOnClickListener(section.itemClickListener);
        view.setBackgroundResource(2130838215);
        return null;
    }
}
