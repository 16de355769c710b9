/*
 * Records a statistics event, the fragment's pageTag followed by "ZCZE", each time the popup it
 * listens to is dismissed.
 */
package com.mirora.ui.discover;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final DiscoverFragment fragment;

    PopupDismissListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

	@Override
	public final void onDismiss() {
		fragment.statistics.record(fragment.pageTag + "ZCZE");
	}
}
