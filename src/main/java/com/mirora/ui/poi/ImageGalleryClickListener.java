/*
 * Opens the image gallery view for the hotel panel's current place, passing the image list, the
 * original image list and a title formatted with the image count.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.model.Gallery2;

import java.util.ArrayList;

final class ImageGalleryClickListener implements android.view.View.OnClickListener {
    final HotelPanel panel;

    ImageGalleryClickListener(HotelPanel hotelpanel) {
        panel = hotelpanel;
    }

    @Override
    public final void onClick(View view) {
        Gallery2 gallery = panel.currentPoi.getGallery();
        // Only places of type 1 with at least one image respond; a null or empty image list makes
        // the tap do nothing.
        if (panel.currentPoi.getType() == 1L && gallery.getImages() != null && gallery.getImages().size() > 0) {
            panel.detail.cache.logFields("ADBX");
            Intent intent = new Intent();
            // The lists are cast to ArrayList because putParcelableArrayListExtra accepts only
            // that type.
            ArrayList arraylist = (ArrayList)gallery.getImages();
            intent.putExtra("EXTRA_TITLE", panel.getFormattedText(2131297255, new Object[] {
                Integer.valueOf(arraylist.size())
            }));
            intent.putParcelableArrayListExtra("EXTRA_IMAGE_LIST", arraylist);
            intent.putParcelableArrayListExtra("EXTRA_ORIGINAL_IMAGE_LIST", (ArrayList)gallery.getOriginalImages());
            panel.activity.showView(2131099735, intent);
        }
    }
}
