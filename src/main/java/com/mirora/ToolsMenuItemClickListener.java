/*
 * Dispatches clicks on the map tools popup items by view id. Each item logs its own statistics
 * event, then opens a view or acts on the map. All items except the zoom-button toggle close the
 * popup afterwards; the toggle keeps it open and updates the checkbox in place. The popup and all
 * other state are reached through the parent's Sphinx.
 */
package com.mirora;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.mirora.app.AppState;

final class ToolsMenuItemClickListener implements View.OnClickListener {

    final ToolsMenuClickListener parent;
    final CheckBox checkBox;

    ToolsMenuItemClickListener(ToolsMenuClickListener parent, CheckBox checkBox) {
        this.parent = parent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        // When the current view is 24, the result map fragment is made inactive before any item
        // handling.
        if (parent.sphinx.getCurrentViewId() == 24) {
            parent.sphinx.fragmentCache.getResultMapFragment().active = false;
        }
        if (viewId == R.id.map_tool) {
            parent.sphinx.statistics.logFields("FBBR");
            // The subway page gets the city loaded from AppState before view 22 opens.
            parent.sphinx.fragmentCache.getSubwayMapPage().showCity(AppState.loadCityInfo(parent.sphinx.activityContext, false));
            parent.sphinx.showView(22);
            parent.sphinx.toolsPopup.dismiss();
        } else if (viewId == R.id.show_area) {
            parent.sphinx.statistics.logFields("FBBO");
            MapUriCallback cb = new MapUriCallback(this);
            // The capture uses the current zoom level and center; MapUriCallback opens the
            // screenshot screen only if a non-null URI arrives.
            parent.sphinx.captureMapUri(cb, parent.sphinx.mapView.getZoomLevel(), parent.sphinx.mapView.getCenter());
            parent.sphinx.toolsPopup.dismiss();

        } else if (viewId == R.id.edit_area) {
            parent.sphinx.statistics.logFields("FBBP");
            // An existing city shift shape is removed by its stored id and the id reset to 0
            // before the route page is reset and view 46 opened.
            if (parent.sphinx.mapView.getShape("city_shift_shape0") != null) {
                parent.sphinx.removeCityShape(parent.sphinx.cityShapeId);
                parent.sphinx.cityShapeId = 0;
            }
            parent.sphinx.fragmentCache.getRoutePage().reset();
            parent.sphinx.showView(46);
            Toast.makeText(parent.sphinx.activityContext, R.string.edit_area_toast, Toast.LENGTH_LONG).show();
            parent.sphinx.toolsPopup.dismiss();

        } else if (viewId == R.id.zoom_map) {
            parent.sphinx.statistics.logFields("FBBQ");
            parent.sphinx.showView(R.id.activity_traffic_compass);
            parent.sphinx.toolsPopup.dismiss();

        } else if (viewId == R.id.layout_show_zoom_button || viewId == R.id.show_zoom_button) {
            // The logged value is the checkbox state as the click arrives, before the preference
            // toggle below.
            parent.sphinx.statistics.logFields("FBBT", String.valueOf(checkBox.isChecked()));
            Prefs.toggle(parent.sphinx.activityContext, "prefs_show_zoom_button");
            // The checkbox is set from the toggled preference rather than left as the click
            // changed it, so it is checked exactly when the preference is unset; if the toggle
            // leaves the key set, the box ends unchecked.
            boolean tag = !Prefs.isSet(parent.sphinx.activityContext, "prefs_show_zoom_button");
            checkBox.setChecked(tag);
            parent.sphinx.updateZoomButtons();
        }
    }
}
