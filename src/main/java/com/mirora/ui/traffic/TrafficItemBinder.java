/*
 * Fills a route row layout from a RouteSection. The section's type (2, 3 or 1) decides which
 * fields go to the title, subtitle, info, detail and extra views, and stop tags can be added. The
 * three-argument bind uses single-line titles with tags, and the fragment's header uses the
 * five-argument form with neither. Every call looks its views up into one static TrafficItemViews,
 * so each bind overwrites the previous lookups.
 */
package com.mirora.ui.traffic;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.RouteSection;
import com.mirora.model.Stop;
import com.mirora.ui.BasePanel;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class TrafficItemBinder {
    static int layoutId = R.layout.list_route_item;
    static TrafficItemViews views = new TrafficItemViews((byte)0);
    /**
     * Tag backgrounds indexed by a stop's index; slot 0 holds no drawable, so valid indexes run
     * from 0 to 7.
     */
    private static final int[] typeIcons = { 0, R.drawable.bg_tag_g, R.drawable.bg_tag_r, R.drawable.bg_tag_s, R.drawable.bg_tag_b, R.drawable.bg_tag_o, R.drawable.bg_tag_hs, R.drawable.bg_tag_y };


	public static void bind(Sphinx activity, RouteSection section, View convertView) {
		bind(activity, section, convertView, true, true);
	}

    /**
     * 为item绑定数据
     * @param section
     * @param view
     * @param singleLine true:单行   false:多行
     * @param showTags 是否显示标签
     */
    public static void bind(Sphinx activity, RouteSection section, View view, boolean singleLine, boolean showTags) {
        // A null view or a view of the wrong type throws here, and the bind returns before the row
        // is changed.
        try {
        	final TrafficItemViews trafficItemViews = TrafficItemBinder.views;
            trafficItemViews.titleView = (TextView)view.findViewById(R.id.title);
            trafficItemViews.tagView = (TextView)view.findViewById(R.id.tag);
            trafficItemViews.subtitleView = (TextView)view.findViewById(R.id.sub_title);
            trafficItemViews.infoView = (TextView)view.findViewById(R.id.info);
            trafficItemViews.detailView = (TextView)view.findViewById(R.id.detail);
            trafficItemViews.extraView = (TextView)view.findViewById(R.id.extra);
            trafficItemViews.tagsLayout = (LinearLayout)view.findViewById(R.id.tags);
        }catch (Exception e) {
            return;
        }
        					  view.setTag(section);
        TrafficItemViews viewHolder = views;
        viewHolder.titleView.setSingleLine(singleLine);
        // Single-line titles are cut with an ellipsis at the end; multi-line titles show the whole
        // label.
        if (singleLine) {
        	viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
        	viewHolder.titleView.setEllipsize(null);
        }
        // The single tag and the tag row are reset first because the same view may have been bound
        // to another section before, as the fragment's header is.
        viewHolder.tagView.setVisibility(View.GONE);
        viewHolder.tagsLayout.removeAllViews();
        List<Stop> stopList = section.getStops();
        if (section.getType() == 2) {
            final TextView titleView = viewHolder.titleView;
            String label;
            if (singleLine) {
                // Single-line rows take their label from buildLabel with 10; multi-line rows use
                // getLabel.
                label = section.buildLabel(activity, 10);
            } else {
                label = section.getLabel(activity);
            }
            BasePanel.setTextOrHide(titleView, label);
            BasePanel.setTextOrHide(viewHolder.subtitleView, section.getDeparture());
            BasePanel.setTextOrHide(viewHolder.infoView, section.getAddressText(activity));
            BasePanel.setTextOrHide(viewHolder.detailView, section.getTransfer());
            BasePanel.setTextOrHide(viewHolder.extraView, section.getVia());
            if (stopList != null && showTags) {
	            // At most the first three stops are checked, and only those with an index from 1
	            // to 5 get a tag. E.g. stops with indexes 3, 0 and 6 give one tag.
	            final int min = Math.min(3, section.getStops().size());
	            for (int i = 0; i < min; ++i) {
	                final Stop stop = stopList.get(i);
	                if (stop.getIndex() > 0 && stop.getIndex() <= 5) {
	                    final TextView textView = new TextView(activity);
	                    textView.setText(stop.getLabel());
	                    final int padding = DialogUtil.dipToPx(activity, 2.0f);
	                    textView.setPadding(padding, 0, padding, 0);
	                    // -2 is WRAP_CONTENT for width and height, weight 1 shares spare width
	                    // evenly among the tags, and the text color -1 is opaque white.
	                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
	                    final int margin = DialogUtil.dipToPx(activity, 4.0f);
	                    layoutParams.setMargins(margin, 0, margin, 0);
	                    textView.setLayoutParams(layoutParams);
	                    textView.setBackgroundResource(TrafficItemBinder.typeIcons[stop.getIndex()]);
	                    textView.setTextSize(11.0f);
	                    textView.setTextColor(-1);
	                    viewHolder.tagsLayout.addView(textView);
	                }
	            }
            }
        } else if (section.getType() == 3) {
            BasePanel.setTextOrHide(viewHolder.titleView, activity.getString(2131296420));
            BasePanel.setTextOrHide(viewHolder.subtitleView, section.getShortName());
            BasePanel.setTextOrHide(viewHolder.infoView, section.getName());
            BasePanel.setTextOrHide(viewHolder.detailView, section.getDetail());
            BasePanel.setTextOrHide(viewHolder.extraView, section.getNotes());
            // Type 3 shows a single tag for the first stop, and its index picks the background
            // directly, so it must lie within 0 to 7.
            if (stopList != null && stopList.size() > 0 && showTags) {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                final Stop stop2 = (Stop)stopList.get(0);
                viewHolder.tagView.setText(stop2.getLabel());
                viewHolder.tagView.setBackgroundResource(TrafficItemBinder.typeIcons[stop2.getIndex()]);
            }
        } else if (section.getType() == 1) {
            // Type 1 has no extra text and shows no tags. Any type other than 1, 2 or 3 gets only
            // the reset above, so its text views keep their earlier content.
            BasePanel.setTextOrHide(viewHolder.titleView, activity.getString(2131296421));
            BasePanel.setTextOrHide(viewHolder.subtitleView, section.getEndLabel());
            BasePanel.setTextOrHide(viewHolder.infoView, section.getStartLabel());
            BasePanel.setTextOrHide(viewHolder.detailView, section.getDirection());
            BasePanel.setTextOrHide(viewHolder.extraView, null);
        }
    }
}
