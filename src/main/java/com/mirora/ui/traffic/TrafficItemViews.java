/*
 * Holds the views of one route row found by TrafficItemBinder, which reuses a single shared
 * instance for every bind.
 */
package com.mirora.ui.traffic;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TrafficItemViews {
	public TextView titleView;
	public TextView tagView;
	public TextView subtitleView;
	public TextView extraView;
	public TextView detailView;
	public TextView infoView;
	public LinearLayout tagsLayout;

	private TrafficItemViews() {}

	TrafficItemViews(byte marker) {
		this();
	}
}
