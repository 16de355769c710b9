/*
 * Binds Poi items to comment_item rows for CommentListActivity. Each row gets a praise button, a
 * rating, a city or nickname, a phone prefix, a name and an optional tappable extra-info link. The
 * praise button carries the poi, its icon, its count view and the row position as view tags, and
 * the activity is its click listener. Rows for which Poi.commendPriority is positive are
 * highlighted and show the current user's nickname. Such a row is also stored as the activity
 * poi's own comment and opens the editor through EditCommentClickListener.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.model.Poi;
import com.mirora.model.Hint;

import java.util.List;

final class CommentAdapter extends ArrayAdapter {

    final CommentListActivity activity;

    public CommentAdapter(CommentListActivity commentlistactivity, Context context, List comments) {
        super(context, R.layout.comment_item, comments);
        activity = commentlistactivity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A fresh row is inflated only when no recycled view is given; every field below is reset
        // on each call, so recycled rows carry nothing over.
        if(view == null)
            view = activity.inflater.inflate(R.layout.comment_item, parent, false);
        try {
            RatingBar rating = (RatingBar)view.findViewById(R.id.rating_bar);
            TextView city = (TextView)view.findViewById(R.id.city);
            TextView phoneText = (TextView)view.findViewById(R.id.phone);
            TextView name = (TextView)view.findViewById(R.id.address_txt);
            TextView addressText = (TextView)view.findViewById(R.id.address);
            View commend = view.findViewById(R.id.praise_view);
            TextView count = (TextView)view.findViewById(R.id.count);
            ImageView image = (ImageView)view.findViewById(R.id.image);
            TextView favoriteText = (TextView)view.findViewById(R.id.fav_date);
            // These three views are made visible each time, so a recycled row never stays hidden.
            favoriteText.setVisibility(View.VISIBLE);
            commend.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            Poi poi = (Poi)getItem(position);
            // The tags are keyed by view ids, so the activity's onClick can get the poi, icon,
            // count and position straight from the clicked view without a view holder.
            commend.setTag(R.id.praise_view, poi);
            commend.setTag(R.id.image, image);
            commend.setTag(R.id.count, count);
            commend.setTag(R.id.position, position);
            commend.setOnClickListener(activity);
            count.setText(String.valueOf(poi.getClickCount()));
            // Both branches set the background, colour and icon, because a recycled row may still
            // show the other state.
            if(poi.isCommended()) {
                commend.setBackgroundResource(R.drawable.red_rect);
                count.setTextColor(0xffff6c00);
                image.setImageResource(R.drawable.praise_highlight);
            } else {
                commend.setBackgroundResource(R.drawable.deep_gray_rect);
                count.setTextColor(0xff969696);
                image.setImageResource(R.drawable.praise);
            }
            long date = poi.getFavoriteTime();
            // Only a positive favourite time is shown, formatted through the distance_v2 string;
            // zero or negative clears the label.
            if(date > 0L)
                favoriteText.setText(activity.getString(R.string.distance_v2, new Object[] {
                    Long.valueOf(date)
                }));
            else
                favoriteText.setText("");
            // The cache-day value is halved into stars, for example 7 gives 3.5.
            rating.setRating(poi.getCacheDays() / 2.0F);
            city.setText(poi.getCityName());
            // A positive priority marks the user's own comment; the poi is handed to the activity
            // so the editor opened by the row click works on it.
            if(Poi.commendPriority(poi) > 0L) {
                Hint user = AppState.user;
                if(user != null)
                    city.setText(user.getNickname());
                view.setBackgroundResource(R.drawable.gradient_background_single_orange);
                city.setTextColor(0xff009cff);
                activity.poi.setMyComment(poi);
                view.setOnClickListener(new EditCommentClickListener(this));
            } else {
                view.setBackgroundResource(R.drawable.gradient_background_single);
                city.setTextColor(0xff969696);
                // The row click listener is cleared so that a recycled row no longer opens the
                // editor.
                view.setOnClickListener(null);
            }
            String phone = poi.getPhone();
            // Only the first 10 characters are shown, so "0123456789012" shows "0123456789"; a
            // null value or one shorter than 10 characters clears the view.
            if(!TextUtils.isEmpty(phone) && phone.length() >= 10)
                phoneText.setText(phone.subSequence(0, 10));
            else
                phoneText.setText(null);
            name.setText(poi.getName());
            String commend2 = poi.getExtraInfo();
            if(TextUtils.isEmpty(commend2)) {
                addressText.setVisibility(View.GONE);
            } else {
                addressText.setVisibility(View.VISIBLE);
                String label = activity.activityContext.getString(R.string.addr_comment_label);
                String text = String.format(label, new Object[] {
                    commend2
                });
                // The whole formatted string is shown, but only the inserted extra-info part is
                // made clickable.
                SpannableString spannableText = new SpannableString(text);
                ClickableSpan span = new UrlClickableSpan2(this, position, commend2);
                // start is the length of the label formatted with an empty argument, which is
                // where the inserted text begins; with a label "Link: %s" and "abc", the text is
                // "Link: abc", start is 6 and end is 9.
                int start = String.format(label, new Object[] {
                    ""
                }).length();
                int end = text.length();
                spannableText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addressText.setText(spannableText);
                // LinkMovementMethod is needed for taps to reach the ClickableSpan; without it the
                // span shows but never fires.
                addressText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch(Exception exception) {
        }
        return view;
    }
}
