/*
 * Handles the alarm and favorite buttons of TrafficAlarmFragment by the clicked view's id. The
 * alarm button sets an alarm for the current POI. The favorite button toggles: a POI already saved
 * opens a confirm dialog, whose positive button removes it through FavoriteDialogListener.
 * Otherwise the button state is updated, the POI is saved and a toast is shown.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.model.BaseModel;
import com.mirora.util.DialogUtil;

final class FavoriteClickListener implements View.OnClickListener {

  private FavoriteClickListener(TrafficAlarmFragment paramTrafficAlarmFragment)
  {
  	this.owner = paramTrafficAlarmFragment;
  }

  /**
   * Package callers use this constructor; the byte argument only selects it and is otherwise
   * unused.
   */
  FavoriteClickListener(TrafficAlarmFragment paramTrafficAlarmFragment, byte paramByte)
  {
  	this(paramTrafficAlarmFragment);
  }

  @Override
  public final void onClick(View paramView) {
    if (paramView.getId() == R.id.alarm) {
      this.owner.cache.logFields(this.owner.tag + "YA");
      this.owner.setAlarm(this.owner.currentPoi);
    } else if (paramView.getId() == R.id.favorite) {
    	BaseModel poi = this.owner.currentPoi;
      if (poi != null) {
        // The favorite state is logged as the string true or false before acting on it.
        boolean bool = poi.isFavorite(this.owner.context);
        this.owner.cache.logFields(this.owner.tag + "ZZ", String.valueOf(bool));
        if (bool) {
          DialogUtil.showDialog(this.owner.activity, this.owner.getString(R.string.cancel_favorite), this.owner.getString(R.string.label), this.owner.getString(R.string.unnamed_station), this.owner.getString(R.string.cancel), new FavoriteDialogListener(this, poi));
        } else {
          DialogUtil.setFavoriteState(this.owner.activity, this.owner.favoriteButton, true);
          poi.save(this.owner.context, 1);
          // Duration 1 is Toast.LENGTH_LONG.
          Toast.makeText(this.owner.activity, R.string.add_favorite_succeeded, 1).show();
        }
      }
    }
  }
  final TrafficAlarmFragment owner;
}
