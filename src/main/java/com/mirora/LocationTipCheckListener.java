/*
 * Saves the location-tip checkbox as a preference, storing "1" when checked and an empty string
 * when unchecked.
 */
package com.mirora;

import android.widget.CompoundButton;

final class LocationTipCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final Sphinx sphinx;

    LocationTipCheckListener(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        String sKey = "show_location_settings_tip";
        int locationStrategy = sphinx.locationTipType;
        // Tip type 1 uses the bare key, while type 4, for example, writes
        // show_location_settings_tip4.
        if (locationStrategy != 1) {
            sKey = sKey + locationStrategy;
        }
        Prefs.putString(sphinx, sKey, isChecked ? "1" : "");
    }
}
