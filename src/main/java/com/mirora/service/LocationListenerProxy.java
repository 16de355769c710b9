/*
 * Caller-side marshaller for ILocationListener: each call writes the interface token and its
 * arguments into a pooled parcel and sends it to the remote binder. The transaction codes 1 to 4
 * and the field order must match what LocationListenerStub.onTransact reads. FLAG_ONEWAY is used
 * with no reply parcel, so calls return without waiting for the receiver.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LocationListenerProxy implements ILocationListener {
	private IBinder remote;
	
	LocationListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public void notifyLocation(Location location) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mirora.service.ILocationListener");
			if (location != null) {
				// A 1 or 0 presence flag precedes the optional location so the reader knows
				// whether a Location follows.
				data.writeInt(1);
				location.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			// Recycling in finally returns the parcel to the pool even when transact throws.
			data.recycle();
		}
	}

	@Override
	public void notifyProviderEnabled(String provider) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mirora.service.ILocationListener");
			data.writeString(provider);
			this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	@Override
	public void notifyStatusChanged(String provider, int status, Bundle extras)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mirora.service.ILocationListener");
			data.writeString(provider);
			data.writeInt(status);
			// Same presence-flag scheme as the location: 1 followed by the bundle, or a lone 0 for
			// null.
			if (extras != null) {
				data.writeInt(1);
				extras.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public void notifyProviderDisabled(String provider) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.mirora.service.ILocationListener");
			data.writeString(provider);
			this.remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}
}
