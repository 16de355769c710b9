/*
 * Tag object kept on a transfer row so that its icon and label are looked up only once.
 */
package com.mirora.ui.traffic;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public ImageView icon;
	public TextView label;
}
