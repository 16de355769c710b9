/*
 * Holds a row's three text views and the list position the row currently shows.
 */
package com.mirora.ui.traffic;

import android.widget.TextView;

public final class ViewHolder2 {
	
	public TextView nameView;//搜索结果名称标题

	public TextView categoryView;
	
	public TextView distanceView;
	
	public int position;

}
