package com.google.android.ads.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A base class for remote proxy objects, taking care of the low level transaction boilerplate.
 */
public class a_2 implements IInterface {

  private final IBinder remote;
  private final String descriptor;

  protected a_2(IBinder binder, String interfaceDescriptor) {
    this.remote = binder;
    this.descriptor = interfaceDescriptor;
  }

  /**
   * Sends the request and returns the reply. The request is always recycled; the reply is
   * recycled only when the call fails.
   */
  protected final Parcel a(int methodId, Parcel request) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      remote.transact(methodId, request, parcel, 0);
      parcel.readException();
    } catch (RuntimeException e) {
      parcel.recycle();
      throw e;
    } finally {
      request.recycle();
    }
    return parcel;
  }

  /** Must implement IInterface because that's the contract expected of binder proxies. */
  @Override
  public IBinder asBinder() {
    return remote;
  }

  /**
   * Call this to take care of transaction boilerplate. This is used for methods that don't read a
   * return value.
   */
  protected final void b(int methodId, Parcel request) throws RemoteException {
    Parcel parcel = Parcel.obtain();
    try {
      remote.transact(methodId, request, parcel, 0);
      parcel.readException();
    } finally {
      request.recycle();
      parcel.recycle();
    }
  }

  /** Creates a new request {@link Parcel} initialized to the remote interface. */
  protected final Parcel zza() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }
}
