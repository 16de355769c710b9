/*
 * A dialog button listener bound to one page and one POI; it acts only on BUTTON_POSITIVE,
 * deleting the favourite through the page's context and then redrawing the page's favourite
 * container through its activity.
 */
package com.mirora.ui.poi;

import android.content.DialogInterface;

import com.mirora.model.Poi2;
import com.mirora.util.DialogUtil;

/**
 * Confirm button of the detail page's "remove from favourites?" dialog: the POI's favourite is
 * deleted and the favourite button shows the unfavoured state. Other buttons keep it.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final PoiDetailPage page;
    final Poi2 poi;

    DeleteConfirmListener(PoiDetailPage poiDetailPage, Poi2 poi) {
        page = poiDetailPage;
        this.poi = poi;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            poi.deleteFavorite(page.context);
            DialogUtil.setFavoriteState(page.activity, page.favoriteContainer, false);
        }
    }
}
