/*
 * Confirm-dialog handler for removing a favorite. It reaches the alarm fragment through its
 * FavoriteClickListener owner.
 */
package com.mirora.ui.traffic;

import android.content.DialogInterface;

import com.mirora.model.BaseModel;
import com.mirora.util.DialogUtil;

final class FavoriteDialogListener implements DialogInterface.OnClickListener {
    final FavoriteClickListener owner;
    final BaseModel poi;

    FavoriteDialogListener(FavoriteClickListener paramFavoriteClickListener, BaseModel paramBaseModel) {
      this.owner = paramFavoriteClickListener;
      this.poi = paramBaseModel;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
      // -1 is DialogInterface.BUTTON_POSITIVE. Any other button leaves the favorite in place.
      if (paramInt == -1) {
        DialogUtil.setFavoriteState(this.owner.owner.activity, this.owner.owner.favoriteButton, false);
        this.poi.deleteFavorite(this.owner.owner.context);
      }
    }
  }
