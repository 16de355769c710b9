/*
 * Reacts to broadcasts on the hosting TKActivity by reading the system airplane-mode setting and,
 * when it differs from the activity's cached airplaneModeOn flag, notifying Prefs before updating
 * the flag. Then, while airplane mode is on, no network is active and the activity is not
 * finishing, it shows a long toast.
 */
package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.mirora.Prefs;

final class AirplaneModeReceiver extends BroadcastReceiver
{
	final TKActivity activity;

	AirplaneModeReceiver(TKActivity tkactivity)
	{
		super();
	    activity = tkactivity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A missing setting reads as the default 0, which counts as off.
		boolean flag = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
		if(flag != activity.airplaneModeOn)
		{
           // Prefs is told only on a real transition, not on every broadcast, because the cached
           // flag is compared first and updated after the call.
           Prefs.onNetworkModeChanged(activity.activityContext);
			activity.airplaneModeOn = flag;
		}
		
		if(activity.airplaneModeOn) {
			NetworkInfo networkinfo = ((ConnectivityManager)activity.getSystemService("connectivity")).getActiveNetworkInfo();
			if(!activity.isFinishing() && networkinfo == null)
			    Toast.makeText(activity.activityContext, 2131296362, Toast.LENGTH_LONG).show();
		}
	}
	

}
