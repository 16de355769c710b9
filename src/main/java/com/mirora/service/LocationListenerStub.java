/*
 * Receiver side of the ILocationListener binder protocol: subclasses supply the four notify
 * methods, and onTransact decodes incoming parcels into calls on them. asInterface returns the
 * local object when the binder lives in this process and wraps other binders in
 * LocationListenerProxy, so callers use one interface either way.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LocationListenerStub extends Binder implements
		ILocationListener {
	
	public LocationListenerStub() {
		// Registering the descriptor lets queryLocalInterface find this object, which is how
		// asInterface skips the proxy for in-process binders.
		this.attachInterface(this, "com.mirora.service.ILocationListener");
	}
	
	public static ILocationListener asInterface(IBinder binder) {
		ILocationListener listener;
		// A null binder yields null rather than a proxy.
		if (binder == null)
			listener = null;
		else {
			IInterface localInterface = binder
					.queryLocalInterface("com.mirora.service.ILocationListener");
			if (localInterface != null
					&& (localInterface instanceof ILocationListener))
				listener = (ILocationListener) localInterface;
			else
				listener = new LocationListenerProxy(binder);
		}
		return listener;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply,
			int flags) throws RemoteException {
		boolean result = false;
		// Codes 1 to 4 match those sent by LocationListenerProxy; each case first checks the
		// interface token, and enforceInterface throws SecurityException on a mismatch.
		switch (code) {
		case 1:
			data.enforceInterface("com.mirora.service.ILocationListener");
			Location location;
			// Reads the presence flag written by the proxy; a leading 0 decodes to a null
			// location.
			if (data.readInt() != 0)
				location = (Location) Location.CREATOR
						.createFromParcel(data);
			else
				location = null;
			notifyLocation(location);
			result = true;
			break;
		case 3:
			data.enforceInterface("com.mirora.service.ILocationListener");
			String provider = data.readString();
			notifyProviderEnabled(provider);
			result = true;
			break;
		case 2:
			data.enforceInterface("com.mirora.service.ILocationListener");
			String statusProvider = data.readString();
			int status = data.readInt();
			Bundle extras;
			if (data.readInt() != 0)
				extras = (Bundle) Bundle.CREATOR
						.createFromParcel(data);
			else
				extras = null;
			notifyStatusChanged(statusProvider, status, extras);
			result = true;
			break;
		case 4:
			data.enforceInterface("com.mirora.service.ILocationListener");
			String provider2 = data.readString();
			notifyProviderDisabled(provider2);
			result = true;
			break;
		// INTERFACE_TRANSACTION is the framework's descriptor query; it is answered with this
		// interface's descriptor string.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.mirora.service.ILocationListener");
			result = true;
		break;
		default:
			// Any other code falls through to Binder's default handling.
			result = super.onTransact(code, data, reply, flags);
			break;
		}
		return result;
	}

}
