/*
 * Connection callback for LocationClient. On connect it turns the binder into the service
 * interface, stores it on the client and registers the client's listener. On disconnect it
 * unregisters that listener and clears the stored interface. A RemoteException in either call is
 * caught and ignored.
 */
package com.mirora.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class LocationServiceConnection implements ServiceConnection {
	final LocationClient client;

	LocationServiceConnection(LocationClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.client.locationService = LocationServiceBase.asInterface(service);
        try {
            this.client.locationService.register(this.client.listener);
        } catch (RemoteException ex) {
            // do nothing
        }
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
            this.client.locationService.unregister(this.client.listener);
        } catch (RemoteException ex) {
        }

        this.client.locationService = null;
	}

}
