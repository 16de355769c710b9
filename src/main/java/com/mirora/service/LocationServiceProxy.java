package com.mirora.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sending side of ILocationService: each call is written into a Parcel that
 * LocationServiceBase.onTransact reads, and waits for the reply.
 */
final class LocationServiceProxy implements ILocationService {
    private final IBinder remote;

    LocationServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private void call(int code, ILocationListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LocationServiceBase.DESCRIPTOR);
            if (listener != null) {
                data.writeStrongBinder(listener.asBinder());
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void register(ILocationListener listener) throws RemoteException {
        call(1, listener);
    }

    @Override
    public void unregister(ILocationListener listener) throws RemoteException {
        call(2, listener);
    }

    @Override
    public boolean isServiceReady() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(LocationServiceBase.DESCRIPTOR);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onRelease() throws RemoteException {
        call(4, null);
    }
}
