package com.mirora.ui.traffic;

import android.text.TextUtils;

import com.mirora.R;

/**
 * Bridge object exposed to page script. Its methods run off the UI thread, so all view work is
 * posted with runOnUiThread.
 */
public class SubwayMapFragment$StationHandler
{

    /**
     * Proceeds only when both lon and lat are non-empty. Otherwise it shows a toast asking for a
     * location in the current city.
     */
    public void search(String stationby, String lon, String lat, String cityid)
    {
        fragment.actionLog.addAction((new StringBuilder()).append(fragment.tag).append("BB").toString());
        int l = 0;
        boolean flag = TextUtils.isEmpty(lon);
        if(!flag)
        {
            int k = lon.length();
            if(k > 0)
            {
                flag = TextUtils.isEmpty(lat);
                if(!flag)
                    l = lat.length();
            }
        }
        if(l > 0)
        {
            Runnable runnable = new StationInsertCopyRunnable(this, stationby);
            fragment.activity.runOnUiThread(runnable);
        } else
        {
            fragment.activity.showToast(R.string.location_to_current_city, 0);
        }
    }

    public void show(String stationId)
    {
        fragment.actionLog.addAction((new StringBuilder()).append(fragment.tag).append("BA").toString());
        Runnable runnable = new StationInsertRunnable(this, stationId);
        fragment.activity.runOnUiThread(runnable);
    }

    public SubwayMapFragment$StationHandler(SubwayMapFragment fragment)
    {
        this.fragment = fragment;
    }

    final SubwayMapFragment fragment;
}
