/*
 * Tag object of a bus line row: its two text views and the position it was last bound to.
 */
package com.mirora.ui.traffic;

import android.widget.TextView;

public final class RowHolder {
	public TextView detailView;
	public int position;
	public TextView nameView;
}
