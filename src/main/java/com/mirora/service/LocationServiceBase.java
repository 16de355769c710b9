package com.mirora.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of ILocationService: it unpacks incoming transactions (1 register, 2 unregister,
 * 3 isServiceReady, 4 onRelease) and calls the methods on this object. asInterface gives the
 * object itself within the process and a LocationServiceProxy across processes.
 */
public abstract class LocationServiceBase extends Binder implements ILocationService {

    static final String DESCRIPTOR = "com.mirora.service.ILocationService";

    public LocationServiceBase() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static ILocationService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ILocationService) {
            return (ILocationService) local;
        }
        return new LocationServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case 1:
            data.enforceInterface(DESCRIPTOR);
            register(LocationListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface(DESCRIPTOR);
            unregister(LocationListenerStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface(DESCRIPTOR);
            boolean ready = isServiceReady();
            reply.writeNoException();
            reply.writeInt(ready ? 1 : 0);
            return true;
        case 4:
            data.enforceInterface(DESCRIPTOR);
            onRelease();
            reply.writeNoException();
            return true;
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }
}
