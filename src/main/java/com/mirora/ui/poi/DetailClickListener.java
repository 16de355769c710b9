/*
 * Opens the long-description view for the hotel panel's current place, passing its name and long
 * description.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

final class DetailClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    DetailClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        // Only places of type 1 respond; for any other type the tap logs nothing and opens no
        // view.
        if (panel.currentPoi.getType() == 1L) {
            panel.detail.cache.logFields("ADBY");
            Intent intent = new Intent();
            intent.putExtra("EXTRA_NAME", panel.currentPoi.getName());
            intent.putExtra("EXTRA_LONG_DESCRIPTION", panel.currentPoi.getGallery().getLongDescription());
            // The intent carries the place name and the gallery's long description as extras for
            // the view shown by id.
            panel.activity.showView(2131099731, intent);
        }
    }
}
