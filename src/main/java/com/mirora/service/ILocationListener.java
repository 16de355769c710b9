/*
 * Remote callback contract for location events: LocationListenerProxy marshals calls into parcels
 * and LocationListenerStub unmarshals them, and every method can raise RemoteException.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILocationListener extends IInterface {
	public void notifyLocation(Location location) throws RemoteException;
	public void notifyProviderEnabled(String provider) throws RemoteException;
	public void notifyStatusChanged(String provider, int status, Bundle extras) throws RemoteException;
	public void notifyProviderDisabled(String provider) throws RemoteException;
}
