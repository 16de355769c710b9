/*
 * Handles a tap on the city list by taking the CityInfo at the tapped position from the fragment's
 * cityInfos, showing that city, then loading the offline map.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.CityInfo;

final class CityItemClickListener implements AdapterView.OnItemClickListener {

	final SubwayMapFragment fragment;

	CityItemClickListener(SubwayMapFragment fragment) {
		this.fragment = fragment;
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo cityInfo = (CityInfo) fragment.cityInfos.get(position);
		fragment.showCity(cityInfo);
		fragment.loadOfflineMap();
	}
}
