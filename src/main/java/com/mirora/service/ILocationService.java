package com.mirora.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Contract of LocationService carried across a binder: location listeners register and
 * unregister. Every method may throw RemoteException when the other process is gone.
 */
public interface ILocationService extends IInterface {
    public void register(ILocationListener listener) throws RemoteException;
    public void unregister(ILocationListener listener) throws RemoteException;
    public boolean isServiceReady() throws RemoteException;
    public void onRelease() throws RemoteException;
}
