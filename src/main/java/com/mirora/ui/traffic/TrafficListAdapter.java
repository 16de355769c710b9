/*
 * Feeds the fragment's step rows to the ListView. The row count and texts come from the fragment's
 * labels and the icons from getIcon, so labels and icon types must stay the same length. A
 * recycled row keeps its ViewHolder as its tag, so only new rows are inflated and looked up.
 */
package com.mirora.ui.traffic;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

final class TrafficListAdapter extends BaseAdapter {
	final TrafficDetailFragment fragment;

	public TrafficListAdapter(final TrafficDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return fragment.labels.size();
	}

	@Override
	public final Object getItem(int position) {
		// No item object is exposed; the click handler uses getItemId instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The id equals the label index, which RouteItemClickListener turns into an overlay item
		// index.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = fragment.inflater.inflate(
					fragment.itemLayoutId, parent, false);
			final ViewHolder trafficItemHolder = new ViewHolder();
			trafficItemHolder.icon = (ImageView) convertView
					.findViewById(R.id.icon);
			trafficItemHolder.label = (TextView) convertView
					.findViewById(R.id.result);
			convertView.setTag(trafficItemHolder);
		}
		final ViewHolder trafficItemHolder2 = (ViewHolder) convertView
				.getTag();
		trafficItemHolder2.icon
				.setBackgroundDrawable(fragment.getIcon(position));
		trafficItemHolder2.label.setText(this.fragment
				.getLabel(position));
		trafficItemHolder2.label.setTextColor(Color.parseColor("#000000"));
		return convertView;
	}
}
