/*
 * Adapter listing TrafficAlarmFragment's transfer names, each formatted through the transfer_main
 * string with a number that starts at 1. The row at selectedPosition is coloured light green in
 * full. Other rows colour only the text before the name, in orange. setSelectedPosition changes
 * the highlight, and the list needs a redraw to show it.
 */
package com.mirora.ui.traffic;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

final class TransferListAdapter extends BaseAdapter {
	
	/**
	 * Set to -1 by the constructor, so no row starts highlighted.
	 */
	int	selectedPosition;

    final TrafficAlarmFragment owner;
    
    public final void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
    
    public TransferListAdapter(TrafficAlarmFragment owner) {
    	this.selectedPosition = -1;
    	this.owner = owner;
	}

	@Override
	public final int getCount() {
		return owner.transfers.size();
	}

	@Override
	public final Object getItem(int position) {
		return owner.transfers.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  holder;
		if (convertView == null) {
			convertView = owner.inflater.inflate(R.layout.stop_item_transfer_main, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position 0 is shown as number 1.
		String text = owner.getString(R.string.transfer_main, new Object[] { Integer.valueOf(position + 1), (String) getItem(position) });
		// The orange span stops one character before the name's first appearance. If the formatted
		// text has the name starting at 3, the span covers 0 to 2 and leaves character 2
		// uncoloured.
		int index = text.indexOf((String)getItem(position)) - 1;
		SpannableStringBuilder span = new SpannableStringBuilder(text);
		if (position == selectedPosition) {
			span.setSpan(new ForegroundColorSpan(owner.context.getResources().getColor(R.color.light_green)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			span.setSpan(new ForegroundColorSpan(owner.context.getResources().getColor(R.color.orange)), 0, index, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		holder.label.setText(span);
		return convertView;
	}

}
