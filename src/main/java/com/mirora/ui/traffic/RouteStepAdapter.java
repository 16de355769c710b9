/*
 * Feeds the owner's stops list, the segments of the shown route, into the route panel's ListView,
 * with one recycled row per RouteSection. Each row gets a background that depends on its position,
 * plus fixed margins and padding, and TrafficItemBinder then fills its content. The item id is the
 * index into stops, which RouteStepClickListener relies on.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.mirora.R;
import com.mirora.model.RouteSection;
import com.mirora.util.DialogUtil;

final class RouteStepAdapter extends BaseAdapter {
    final TrafficRouteFragment owner;

    public RouteStepAdapter(TrafficRouteFragment fragment) {
        owner = fragment;
    }

    @Override
    public final int getCount() {
        return owner.stops.size();
    }

    @Override
    public final Object getItem(int i) {
        return owner.stops.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The wrapping header adapter gives the header and footer id -1, so click handlers can
        // tell them apart from real segments.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        if (contentView == null) {
            contentView = owner.inflater.inflate(2130903230, null);
        }

        RelativeLayout stopLayout = (RelativeLayout)contentView.findViewById(R.id.stop_layout);
        // Position 0 takes the first-row background, the last index the last-row one, and every
        // other index the middle one; a single row counts as first. With three rows: 0 first, 1
        // middle, 2 last.
        if (position == 0) {
            stopLayout.setBackgroundResource(2130838209);
        } else if (position == owner.stops.size() - 1) {
            stopLayout.setBackgroundResource(2130838206);
        } else {
            stopLayout.setBackgroundResource(2130838215);
        }
        // These are set on every call, including recycled rows, so a reused row never keeps
        // another position's look. Margins are 8dp on each side; padding is 16dp on each side and
        // 20dp below.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.setMargins(DialogUtil.dipToPx(owner.context, 8.0F), 0, DialogUtil.dipToPx(owner.context, 8.0F), 0);
        stopLayout.setLayoutParams(relativeLayoutParams);
        stopLayout.setPadding(DialogUtil.dipToPx(owner.context, 16.0F), 0, DialogUtil.dipToPx(owner.context, 16.0F), DialogUtil.dipToPx(owner.context, 20.0F));

        RouteSection section = (RouteSection)getItem(position);
        TrafficItemBinder.bind(owner.activity, section, contentView);

        return contentView;
    }
}
