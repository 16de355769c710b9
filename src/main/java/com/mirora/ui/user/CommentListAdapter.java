/*
 * Binds each Poi in the fragment's comment list to a row view, reusing the row the list offers
 * when there is one. Each row shows the POI name as a tappable title, a rating, the first ten
 * characters of the time text and the comment's name, with subtitle and distance hidden.
 */
package com.mirora.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;

import java.util.List;

final class CommentListAdapter extends ArrayAdapter<Poi> {
    final UserCommentListFragment owner;

    public CommentListAdapter(UserCommentListFragment owner, Context context, List<Poi> list) {
        super(context, 2130903236, list);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = owner.inflater.inflate(2130903236, parent, false);
        }
        // Any exception while finding or filling views is swallowed, and the row is returned as it
        // stands.
        try{
            TextView titleView = (TextView) view.findViewById(R.id.title_tv);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
            TextView subtitleView = (TextView) view.findViewById(R.id.subtitle_tv);
            TextView phoneView = (TextView) view.findViewById(R.id.phone_tv);
            TextView addressView = (TextView) view.findViewById(R.id.address_tv);
            TextView distanceView = (TextView) view.findViewById(R.id.distance_tv);
            
            Poi poi = (Poi) getItem(position);
            
            titleView.setText(poi.getPoi().getName());
            // CommentActionClickListener reads this position tag back to index comments.
            titleView.setTag(Integer.valueOf(position));
            titleView.setOnClickListener(owner.itemClickListener);
            // Halved for the bar, so a score of 7 shows 3.5.
            ratingBar.setRating(poi.getScore()/2f);
            subtitleView.setVisibility(View.GONE);
            String publishTimeStr = poi.getPhone();
            // Texts of ten characters or more are cut to ten, e.g. "abcdefghijkl" shows
            // "abcdefghij"; null, empty or shorter values clear the view.
            if (!TextUtils.isEmpty(publishTimeStr) && publishTimeStr.length() >= 10) {
                phoneView.setText(publishTimeStr.subSequence(0, 10));
            } else {
                phoneView.setText(null);
            }
            addressView.setText(poi.getName());
            distanceView.setVisibility(View.GONE);
        }catch(Exception e) {
        }
        return view;
    }
}
