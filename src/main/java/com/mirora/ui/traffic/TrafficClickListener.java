/*
 * Dispatches taps on the detail page's footer buttons by view id. Share hands the selected route
 * to the fragment's share flow, favorite toggles the route's saved state, and report error passes
 * the route on and opens the report screen. Each action that runs logs an event code first, made
 * of the fragment's tag plus a suffix.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.BaseModel;
import com.mirora.util.DialogUtil;

final class TrafficClickListener implements View.OnClickListener {
    final TrafficDetailFragment fragment;

    private TrafficClickListener(final TrafficDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    TrafficClickListener(final TrafficDetailFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final void onClick(final View view) {
        if (view.getId() == R.id.shareButton) {
            this.fragment.cache.logFields(this.fragment.tag + "YA");
            this.fragment.shareRoute(this.fragment.selectedRoute);
        } else {
            if (view.getId() == R.id.favoriteButton) {
                final BaseModel baseModel = this.fragment.selectedRoute;
                // With no selected route, a favorite tap neither logs nor changes anything.
                if (baseModel != null) {
                    final boolean favorite = baseModel.isFavorite(this.fragment.context);
                    this.fragment.cache.logFields(this.fragment.tag + "ZZ", String.valueOf(favorite));
                    // A route that is already a favorite needs confirmation before removal, which
                    // ConfirmDialogListener performs. A route that is not yet a favorite is saved
                    // at once, with the button updated first and a tip shown.
                    if (favorite) {
                        DialogUtil.showDialog(this.fragment.activity, this.fragment
                                .getString(R.string.confirm_title),
                                this.fragment.getString(R.string.delete_favorite_confirm),
                                this.fragment.getString(R.string.delete),
                                this.fragment.getString(R.string.cancel),
                                new ConfirmDialogListener(this, (BaseModel)baseModel));
                    } else {
                        DialogUtil.setFavoriteState(this.fragment.activity, this.fragment.favoriteButton, true);
                        baseModel.save(this.fragment.context, 1);
                        Toast.makeText(this.fragment.activity, R.string.favorite_tip, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else if (view.getId() == R.id.violationButton) {
                this.fragment.cache.logFields(this.fragment.tag + "YB");
                // The route is handed over through TrafficReportErrorActivity's pending slot, so
                // it is pushed before showView opens that screen.
                TrafficReportErrorActivity.pushPending(this.fragment.selectedRoute);
                this.fragment.activity.showView(R.id.activity_traffic_report_error);
            }
        }
    }
}
