/*
 * Base for binder proxies in this package. j() makes a request parcel that starts with interface
 * token b. a(int, Parcel) sends the request and returns the reply for the caller to read and
 * recycle, while b(int, Parcel) sends it and discards the reply.
 */
package com.google.android.ads.gms.internal.measurement;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a_2 implements IInterface {
    private final IBinder a;
    private final String b;

    protected a_2(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    /**
     * The request is recycled in every case. The reply is recycled here only when transact or
     * readException throws a RuntimeException.
     */
    protected final Parcel a(int methodId, Parcel request) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(methodId, request, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.a;
    }

    protected final void b(int methodId, Parcel request) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.a.transact(methodId, request, obtain, 0);
            obtain.readException();
        } finally {
            request.recycle();
            obtain.recycle();
        }
    }

    protected final Parcel j() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.b);
        return obtain;
    }
}
