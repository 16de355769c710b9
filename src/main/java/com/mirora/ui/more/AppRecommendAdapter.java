/*
 * Binds each recommended app to a list row, showing its name, summary and icon. Rows are reused
 * when the list hands back an old view, so every call sets all three fields again. The icon is
 * loaded through the app's TKDrawable with the activity's reload task, and the default icon is
 * used when no drawable comes back.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.RecommendApp;
import com.mirora.model.TKDrawable;

import java.util.List;

final class AppRecommendAdapter extends ArrayAdapter {

    final AppRecommendActivity activity;
    
    public AppRecommendAdapter(AppRecommendActivity activity, Context context,
            List objects) {
        super(context, R.layout.app_recommend_list_item, objects);
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reuse a recycled row when one is offered; inflating with attachToRoot false lets the
        // list add the new row itself.
        if (convertView != null) {
            view = convertView;
        } else {
            view = activity.inflater.inflate(R.layout.app_recommend_list_item, parent, false);
        }
        
        RecommendApp app = (RecommendApp)getItem(position);
        
        TextView nameTextView = (TextView)view.findViewById(R.id.name);
        nameTextView.setText(app.getName());
        
        TextView summaryTextView = (TextView)view.findViewById(R.id.summary);
        summaryTextView.setText(app.getSummary());
        
        ImageView imageIcon = (ImageView)view.findViewById(R.id.image);
        TKDrawable tkDrawable = app.getIcon();
        Drawable icon = null;
            
        if (tkDrawable != null) {
            // A null result here, or a null TKDrawable, falls through to the default icon below.
            icon = tkDrawable.loadDrawable(activity.activityContext, activity.reloadTask, activity.activityContext.toString());
        }
        
        
        if (icon == null) {
            icon = activity.getResources().getDrawable(R.drawable.default_icon);
        }
        Rect iconRect = icon.getBounds();
        if (iconRect != null) {
            // When the icon's bounds differ from the image view's current width or height, the
            // background drawable is cleared; matching sizes keep it.
            if (iconRect.width() != imageIcon.getWidth() || iconRect.height() != imageIcon.getHeight()) {
                imageIcon.setBackgroundDrawable(null);
            }
        }
        
        imageIcon.setImageDrawable(icon);

        return view;
    }
}
