/*
 * Runs the action picked from one city's menu. The constructor keeps the menu's items, the city,
 * its download entry and the dialog. onItemClick dismisses the dialog, reads the tapped string
 * from the list by position and compares it with four menu strings in turn, so the first equal
 * string decides the action. Pausing and deleting both send the operation through
 * sendDownloadOperation, update selectedCities with MapDownloadActivity's static helpers, set
 * citiesChanged and refresh the adapters.
 */
package com.mirora.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.CityInfo;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Item of a download-list city's menu (MapDownloadActivity.showCityMenu). The chosen text is
 * matched against the menu strings: view the city's map (the screen closes with the city as its
 * "cityinfo" result), download or update it, pause it, or delete it. The dialog is dismissed first.
 */
final class CityMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MapDownloadActivity activity;
    final List list;
    final CityInfo cityInfo;
    final DownloadCity city;
    final String name;
    final Dialog dialog;

    CityMenuItemClickListener(MapDownloadActivity activity, List list, CityInfo cityInfo,
            DownloadCity city, String name, Dialog dialog) {
        this.activity = activity;
        this.list = list;
        this.cityInfo = cityInfo;
        this.city = city;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before any comparison, so even an item that matches no string
        // closes the menu.
        dialog.dismiss();
        // The position indexes the list directly, so the list must hold the menu's items in the
        // order shown.
        String item = (String) list.get(position);
        if (item.equals(activity.getString(2131296295))) {
            // Viewing the map returns the city as the "cityinfo" result and closes the download
            // screen.
            Intent data = new Intent();
            data.putExtra("cityinfo", cityInfo);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (item.equals(activity.getString(2131296475))
                || item.equals(activity.getString(2131296330))) {
            // Resume a paused city or fetch an update: the city is queued again.
            List cities = new ArrayList();
            cities.add(cityInfo);
            activity.downloadCities(cities);
        } else if (item.equals(activity.getString(2131296329))) {
            // The status is set before addCity, so the entry is filed with its paused state.
            city.status = 2;
            activity.sendDownloadOperation(cityInfo, "pause");
            MapDownloadActivity.addCity(activity.activityContext, activity.selectedCities, city, true);
            activity.citiesChanged = true;
            activity.refreshAdapters();
        } else if (item.equals(activity.getString(2131296328))) {
            // The delete is sent first, and then the entry leaves selectedCities.
            activity.sendDownloadOperation(cityInfo, "delete");
            MapDownloadActivity.removeCity(activity.activityContext, activity.selectedCities, city);
            activity.citiesChanged = true;
            activity.refreshAdapters();
        }
    }
}
