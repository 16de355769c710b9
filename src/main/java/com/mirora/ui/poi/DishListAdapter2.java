/*
 * Renders PoiImageModel items into poi_dish rows for PoiDishFragment, over the list given at
 * construction. Each row shows the title, a favorite count formatted through R.string.favorite,
 * and an icon from the model's first image.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PoiImageModel;
import com.mirora.model.TKDrawable;

import java.util.List;

final class DishListAdapter2 extends ArrayAdapter {
    
    final PoiDishFragment owner;
 
    public DishListAdapter2(PoiDishFragment poiDishFragment, Context context, List suggestionsList) {
        super(context, R.layout.poi_dish, suggestionsList);
        owner = poiDishFragment;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set again for each position.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.poi_dish, parent, false);
        }
        
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView favorite = (TextView) convertView.findViewById(R.id.favorite);
   
        PoiImageModel poiImage = (PoiImageModel)getItem(position);
        
        title.setText(poiImage.getTitle());
        favorite.setText(owner.getString(R.string.favorite, new Object[]{Long.valueOf(poiImage.getCount())}));
        
        TKDrawable tkDrawable = poiImage.getImage1();
        
        // The fragment's refreshTask is passed to loadDrawable; running it queues one adapter
        // refresh. With no drawable returned, the background is cleared so a recycled row does not
        // keep another dish's image; a model without an image gets the default food picture.
        if (tkDrawable != null) {
            Drawable drawable = tkDrawable.loadDrawable(owner.activity, owner.refreshTask, owner.toString());
            if (drawable != null) {
                icon.setBackgroundDrawable(drawable);
            } else {
                icon.setBackgroundDrawable(null);
            }
        } else {
            icon.setBackgroundResource(R.drawable.default_food);
        }
        
        
        return convertView;
    }
}
