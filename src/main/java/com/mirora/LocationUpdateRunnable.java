/*
 * Syncs Sphinx with the current city held in AppState. It takes the city's position and a name,
 * asking the map engine first and falling back to the city's own name. It compares them with the
 * last values Sphinx saw, and only on a change stores them, pushes them into the my-location
 * object and calls onCityChanged. With no current city, both values are null.
 */
package com.mirora;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;
import com.mirora.map.CityInfo;

final class LocationUpdateRunnable implements Runnable {

    final Sphinx sphinx;

    LocationUpdateRunnable(Sphinx sphinx) {
        this.sphinx = sphinx;
    }

    @Override
    public final void run() {
        CityInfo cityInfo = AppState.currentCity;
        Position position = null;
        String s = null;
        if (cityInfo != null) {
            position = cityInfo.getPosition();
            s = sphinx.mapEngine.getPositionName(position);
            if (s == null)
                s = cityInfo.getName();
        }
        // Only update when the city position or name differs from the last seen values
        boolean flag;
        // With no position the name is ignored, so a change is seen only if a previous position
        // was stored; a name turning null alongside an unchanged position still counts as a
        // change.
        if (position != null && s != null)
            flag = !position.equals(sphinx.lastCityPosition) || !s.equals(sphinx.lastCityName);
        else if (position != null && s == null)
            flag = !position.equals(sphinx.lastCityPosition) || sphinx.lastCityName != null;
        else
            flag = position != null || sphinx.lastCityPosition != null;
        if (flag) {
            sphinx.lastCityPosition = position;
            sphinx.lastCityName = s;
            // Position and name reach myLocation only when both are non-null. A MapException from
            // either setter is swallowed, and onCityChanged still runs.
            if (sphinx.lastCityPosition != null && sphinx.lastCityName != null)
                try {
                    sphinx.myLocation.setPosition(sphinx.lastCityPosition);
                    sphinx.myLocation.setCityName(sphinx.lastCityName);
                }
                catch (MapException maperror) {
                }
            sphinx.onCityChanged();
        }
    }
}
