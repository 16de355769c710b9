package com.mirora.ui.discover;

import android.widget.PopupWindow;

final class DiscoverPopupDismissListener implements PopupWindow.OnDismissListener {

    final DiscoverFragment fragment;

    DiscoverPopupDismissListener(DiscoverFragment discoverFragment) {
        fragment = discoverFragment;
    }

	@Override
	public final void onDismiss() {
		// Every dismissal logs the tag with the ZCZE suffix.
		fragment.cache.logFields(fragment.tag + "ZCZE");
	}
}
