/*
 * Client-side handle that binds to LocationService and keeps a list of LocationListener objects
 * plus a dispatcher callback built over this client. Binding eventually hands the connection
 * callback the service interface, which then registers the dispatcher; unbind releases the
 * binding. Null listeners are ignored.
 */
package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationListener;

import java.util.ArrayList;

public final class LocationClient {
	ILocationService locationService;
	private ServiceConnection connection;
	ArrayList listeners;
	ILocationListener listener;
	private Context context;
	
	public LocationClient(Context context) {
		super();
		this.connection = new LocationServiceConnection(this);
		this.listeners = new ArrayList();
		this.listener = new LocationDispatcher(this);
		this.context = context;
	}

	public final void bind() {
		Intent intent = new Intent(this.context, LocationService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the service interface only
		// becomes available later, in the connection callback.
		this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
	}

	public final void addListener(LocationListener locationListener) {
		if(null != locationListener) {
			this.listeners.add(locationListener);
		}
	}

	public final void unbind() {
		this.context.unbindService(this.connection);
	}
}
