/*
 * Broadcast receiver that refreshes the network service's cached network type from preferences
 * each time it fires. The extra byte argument is ignored and only selects the package-visible
 * constructor.
 */
package com.mirora.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.Prefs;

final class NetworkStateReceiver extends BroadcastReceiver {
	final TKNetworkService networkService;

	private NetworkStateReceiver(TKNetworkService service) {
		super();
		this.networkService = service;
	}

	NetworkStateReceiver(TKNetworkService service,
			byte unused) {
		this(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.networkService.networkType = Prefs.getNetworkType(context);
	}
}
