/*
 * Runnable that loads startup data in a fixed order: the activity's date config, then DateUtil set
 * up from activity.dateConfig, then the Shangjia and HotelVendor lists, then the alarms.
 * DateUtil.init reads dateConfig only after loadDateConfig has run.
 */
package com.mirora;

import com.mirora.model.Alarm;
import com.mirora.model.HotelVendor;
import com.mirora.model.Shangjia;
import com.mirora.util.DateUtil;

final class StartupDataLoader implements Runnable {
    
    final Sphinx activity;
    
    StartupDataLoader(Sphinx sphinx) {
        activity = sphinx;
    }

    @Override
    public final void run() {
        activity.loadDateConfig();
        DateUtil.init(activity.dateConfig);
        Shangjia.loadList(activity);
        HotelVendor.loadVendors(activity);
        Alarm.getAlarms(activity.activityContext);
    }
}
