/*
 * Binds Poi2 results to item_view rows. Each row shows an optional photo, the name, the business
 * status, a deal line, a distance, one address-like line, a grade, a hot or favourite badge and a
 * strip of tag icons. The constructor works out label strings, paddings, the tag-icon width and a
 * maximum name width from display metrics. getView uses these values to cap the name's width so
 * the tag icons still fit. Display mode "1" turns on photos and preformatted distance text.
 * hideExtra turns off the status text and, for items whose type is not 0, the badge.
 */
package com.mirora.ui.poi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.geo.TileMath;
import com.mirora.R;
import com.mirora.model.Gallery2;
import com.mirora.model.Poi;
import com.mirora.model.Poi2;
import com.mirora.model.PoiTag;
import com.mirora.model.TKDrawable;

import java.util.ArrayList;
import java.util.List;

public final class PoiAdapter extends ArrayAdapter {
    
    private Activity mActivity;
    
    /**
     * Passed to TKDrawable.loadDrawable together with mTag when a row photo is requested.
     */
    private Runnable mItemViewClickListener;
    
    private String mTag;
    
    /**
     * Cleared by hideExtra; while false, the status views are blanked and the badge is hidden for
     * items whose type is not 0.
     */
    private boolean mShowExtra = true;
    
    private LayoutInflater mInflater;
    
    /**
     * 68dp, taken off the available name width only when the photo area is shown.
     */
    private int mLeftPadding = 0;
    
    private int mIconPadding = 0;
    
    /**
     * The credit drawable's width, used as the width of every tag icon when reserving space next
     * to the name.
     */
    private int mIconWidth;
    
    /**
     * If dipToPx turns 8dp into 12 px on a 480 px wide screen, this value is 480 - 6 * 12 = 408.
     */
    private int mMaxTextWidth;
    
    /**
     * Only "1" is tested: it enables photos, uses the item's distance text and hides the "65537"
     * tag icon.
     */
    private String mDisplayMode = "0";
    
    private Drawable dealIcon;
    
    private String mNameLabel;
    
    private String mAddressLabel;
    
    /**
     * Scratch list used by addTagIcons to skip repeated tag values; it is cleared at the start of
     * each call that has tags.
     */
    private List mTagList = new ArrayList();
    
    public PoiAdapter(Activity activity, List pois, Runnable clickListener, String tag) {
        super(activity, R.layout.item_view, pois);
        mActivity = activity;
        mItemViewClickListener = clickListener;
        mTag = tag;

        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        Resources res = activity.getResources();
        dealIcon = res.getDrawable(R.drawable.num_3);
        mNameLabel = res.getString(R.string.na) + " : ";
        mAddressLabel = res.getString(R.string.addr) + " : ";
        mLeftPadding = TileMath.dipToPx(AppState.displayMetrics.density, 68.0F);
        mIconPadding = TileMath.dipToPx(AppState.displayMetrics.density, 4.0F);
        mIconWidth = res.getDrawable(R.drawable.credit).getIntrinsicWidth();
        mMaxTextWidth = AppState.displayMetrics.widthPixels - 6 * TileMath.dipToPx(AppState.displayMetrics.density, 8.0F);
    }
    

    /**
     * Splits a status string into a head and a body. A status starting with the slogun3 text gets
     * the slogun2 head text, a flag icon and the rest of the status. Any other non-empty status
     * goes to statusView with the head cleared. A null or empty status clears both views.
     */
    public static void bindStatusViews(Context context, TextView headView, TextView statusView, String status) {
        if (!TextUtils.isEmpty(status)){
            String slogun = context.getString(R.string.slogun3);
            if (status.startsWith(slogun)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.flag_5);
                // setCompoundDrawables draws with the bounds as set, so they must be set to the
                // intrinsic size or the icon would not show.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                headView.setCompoundDrawables(null, null, drawable, null);
                headView.setText(context.getString(R.string.slogun2));
                // replace removes every occurrence of the prefix text, not just the leading one.
                statusView.setText(status.replace(slogun, ""));
            } else {
                headView.setText("");
                headView.setCompoundDrawables(null, null, null, null);
                statusView.setText(status);
            }
        } else {
            headView.setText("");
            headView.setCompoundDrawables(null, null, null, null);
            statusView.setText("");
        }
    }

    public final String getDisplayMode() {
        return mDisplayMode;
    }

    public final void setDisplayMode(String displayMode) {
        this.mDisplayMode = displayMode;
    }

    public final void hideExtra() {
        mShowExtra = false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_view, parent, false);
        } else {
            view = convertView;
        }
        View imageLayout = view.findViewById(R.id.img_lo);
        ImageView photoView = (ImageView)view.findViewById(R.id.img);
        TextView tipText = (TextView)view.findViewById(R.id.tip_txt);
        TextView name = (TextView) view.findViewById(R.id.name_txt);
        TextView status = (TextView) view.findViewById(R.id.status_txt);
        TextView statusHead = (TextView) view.findViewById(R.id.status_head_txt);
        TextView dealTxt = (TextView) view.findViewById(R.id.deal_txt);
        TextView distance = (TextView)view.findViewById(R.id.distance_txt);
        TextView address = (TextView) view.findViewById(R.id.address_txt);
        RatingBar grade = (RatingBar) view.findViewById(R.id.grade_bar);

        Poi2 mItem = (Poi2) getItem(position);
        int categoryCount = 0;
        int itemCount = getCount();
        for (int i = 0; i < itemCount && i < 2; i++) {
            if (((Poi2) getItem(i)).getType() == 2) {
                categoryCount++;
                if (categoryCount > 1) {
                    break;
                }
            }
        }
        Gallery2 gallery = mItem.getGallery();
        int paddingLeft = 0;
        // A photo is shown only in mode "1" for items whose image flag is 1; in every other case
        // the whole image area is hidden.
        if ("1".equals(mDisplayMode) && mItem.getImageFlag() == 1L) {
            TKDrawable drawable = gallery.getImage();
            if (drawable != null) {
                Drawable drawable1 = drawable.loadDrawable(mActivity, mItemViewClickListener, mTag);
                if (drawable1 != null) {
                    Rect rect = drawable1.getBounds();
                    if (rect != null) {
                        if ((rect.width() != photoView.getWidth())
                                || (rect.height() != photoView.getHeight())) {
                            photoView.setBackgroundDrawable(null);
                        }
                    }
                    photoView.setBackgroundDrawable(drawable1);
                } else {
                    // While the drawable is not yet available, the background is cleared rather
                    // than keeping a recycled row's old photo.
                    photoView.setBackgroundDrawable(null);
                }
            } else {
                // An item with no gallery image gets the no_img placeholder.
                photoView.setBackgroundResource(R.drawable.no_img);
            }
            if (gallery.getImageCount() > 0) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
            }
            imageLayout.setVisibility(View.VISIBLE);
            // Records the photo width so the name-width cap below leaves room for the photo.
            paddingLeft = mLeftPadding;
        } else {
            imageLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        }
        name.setText(mItem.getName());

        // A null status makes bindStatusViews clear both status views.
        String status_str = mShowExtra ? mItem.getBusinessInfo() : null;
        bindStatusViews(mActivity, statusHead, status, status_str);
        boolean haveDeal = false;
        List itemTags = mItem.getPoiTags();
        if (itemTags != null) {
            int size = itemTags.size();
            for (int i = 0; i < size; i++) {
                PoiTag gameTag = (PoiTag) itemTags.get(i);
                // A tag value of "24" marks a deal, which puts dealIcon on the right of the deal
                // text.
                if ("24".equals(gameTag.getValue())) {
                    haveDeal = true;
                    break;
                }
            }
        }
        if (haveDeal) {
            dealIcon.setBounds(0, 0, dealIcon.getIntrinsicWidth(), dealIcon.getIntrinsicHeight());
            dealTxt.setCompoundDrawables(null, null, dealIcon, null);
            dealTxt.setCompoundDrawablePadding(mIconPadding);
        } else {
            dealTxt.setCompoundDrawables(null, null, null, null);
            dealTxt.setCompoundDrawablePadding(0);
        }
        String dealString = mItem.getDealInfo();
        if (!TextUtils.isEmpty(dealString)) {
            dealTxt.setText(dealString);
        } else {
            dealTxt.setText("");
        }
        // Mode "1" shows the item's preformatted distance text; other modes format the numeric
        // distance, and a value of -1 or less leaves the view blank.
        if ("1".equals(mDisplayMode)) {
            String mDistanceString = mItem.getDistanceText();
            if (!TextUtils.isEmpty(mDistanceString)) {
                distance.setText(mDistanceString);
            } else {
                distance.setText("");
            }
        } else {
            long distanceValue = mItem.getDistance();
            if (distanceValue > -1) {
                distance.setText(mActivity.getString(R.string.distance_v2, Long
                        .valueOf(distanceValue)));
            } else {
                distance.setText("");
            }
        }
        // The address line uses the first that is present: field 19 with its field name, then the
        // favoured comment's name, then the address. If none is present the view is made
        // INVISIBLE, so the row keeps its height.
        if (!TextUtils.isEmpty(mItem.getField((byte) 19))) {
            address.setText(Poi2.getFieldName(mActivity, (byte) 19) + ": "
                    + mItem.getField((byte) 19));
            address.setCompoundDrawables(null, null, null, null);
            address.setVisibility(View.VISIBLE);
        } else {
            String str = null;
            Poi temPoi = mItem.getFavorComment();
            if (temPoi != null) {
                str = temPoi.getName();
            }
            if (!TextUtils.isEmpty(str)) {
                address.setText(mNameLabel + str);
                address.setVisibility(View.VISIBLE);
            } else {
                String mAddressString = mItem.getAddress();
                if (!TextUtils.isEmpty(mAddressString)) {
                    address.setText(mAddressLabel + mAddressString);
                    address.setVisibility(View.VISIBLE);
                } else {
                    address.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The grade is halved into stars, for example 9 gives 4.5.
        grade.setRating(mItem.getGrade() / 2.0f);

        ImageView inmeishrc = (ImageView) view.findViewById(R.id.inmei);
        int kind = mItem.getType();
        // When extras are shown, or the item type is 0, the hot badge takes precedence over the
        // favourite badge.
        if (!mShowExtra && kind != 0) {
            inmeishrc.setVisibility(View.GONE);
        } else {
            if (mItem.isHot()) {
                inmeishrc.setImageResource(R.drawable.euhot1);
                inmeishrc.setVisibility(View.VISIBLE);
            } else if (mItem.isFavorite(mActivity)) {
                inmeishrc.setImageResource(R.drawable.eu_fav);
                inmeishrc.setVisibility(View.VISIBLE);
            } else {
                inmeishrc.setVisibility(View.GONE);
            }
        }

        ViewGroup tagParent = (ViewGroup) view.findViewById(R.id.tag_lo);
        // Icon views beyond the number used for this item are hidden, so a recycled row never
        // shows tags from an earlier item.
        int tagCount = addTagIcons(itemTags, tagParent);
        int tagWidth = mIconWidth * tagCount;
        int count = tagParent.getChildCount();
        for(int i=tagCount;i<count;i++){
            View tagView = tagParent.getChildAt(i);
            tagView.setVisibility(View.GONE);
        }
        // measure(0, 0) measures the name without limits; for example, with maxTextWidth 408, two
        // 30 px icons and a 102 px photo padding, a name wider than 408 - 60 - 102 = 246 px is
        // fixed at 246.
        if(tagWidth > 0){
            name.measure(0, 0);
            int width = name.getMeasuredWidth();
            final int maxTextWidth = this.mMaxTextWidth - tagWidth - paddingLeft;
            if(width > maxTextWidth){
                name.getLayoutParams().width = maxTextWidth;
            }else{
                name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else{
            name.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return view;
    }
    
    /**
     * childCount is the number of children before the current pass. An index below it reuses that
     * child and makes it visible. Higher indexes append a new ImageView, and since indexes grow
     * one at a time, each child's position equals its index.
     */
    private ImageView obtainIcon(int index, int childCount, ViewGroup parent) {
        ImageView icon;
        if (index < childCount) {
            icon = (ImageView) parent.getChildAt(index);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon = new ImageView(mActivity);
            parent.addView(icon);
        }
        return icon;
    }

    // Shows one icon per distinct known tag code and returns how many were shown
    private int addTagIcons(List tags, ViewGroup parent) {
        // With no tags nothing is touched and 0 is returned, so getView hides every existing icon.
        if (tags == null || tags.isEmpty()) {
            return 0;
        }
        mTagList.clear();
        int index = 0;
        int count = parent.getChildCount();

        for (int i=0,size=tags.size();i<size;i++) {
            PoiTag tagTmp = (PoiTag) tags.get(i);
            String tagValue = tagTmp.getValue();
            // Repeated values are skipped, so each code shows at most one icon.
            if (!mTagList.contains(tagValue)) {
                mTagList.add(tagValue);
            } else {
                continue;
            }
            if ("2".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.credit);
                index++;
            } else if ("13".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.bluemove1);
                index++;
            } else if ("14".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.greenmove1);
                index++;
            } else if ("65537".equals(tagValue) && !"1".equals(mDisplayMode)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.similar1);
                index++;
            } else if ("4".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.event1);
                index++;
            } else if ("22".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.car1);
                index++;
            } else if ("27".equals(tagValue)) {
                ImageView icon = obtainIcon(index, count, parent);
                icon.setImageResource(R.drawable.adv);
                index++;
            }
        }
        // Unknown codes use no slot, so the count covers only the icons shown.
        return index;
    }

}
