/*
 * Handles the answer to the delete-favorite confirmation. Only the positive button acts: it
 * switches the favorite button to its unset look, then deletes the route from favorites using the
 * fragment's context.
 */
package com.mirora.ui.traffic;

import android.content.DialogInterface;

import com.mirora.model.BaseModel;
import com.mirora.util.DialogUtil;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final TrafficClickListener listener;
    final BaseModel route;

	ConfirmDialogListener(TrafficClickListener trafficClickListener, BaseModel BaseModel) {
		super();
		listener = trafficClickListener;
		route = BaseModel;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// Cancel and any other button leave the favorite as it is.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			DialogUtil.setFavoriteState(listener.fragment.activity,
					listener.fragment.favoriteButton, false);
			route.deleteFavorite(listener.fragment.context);
		}

	}
}
