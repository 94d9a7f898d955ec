package com.google.android.ads.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A base class for Binder stubs that enforces the interface descriptor for application transaction
 * codes before handing them to {@link #a(int, Parcel, Parcel, int)}.
 */
public class b_2 extends Binder implements IInterface {

  protected b_2(String descriptor) {
    attachInterface(this, descriptor);
  }

  // Codes above 0xFFFFFF are system transactions and go to Binder first; lower codes must carry
  // this stub's interface token. Subclasses override a(), not onTransact().
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      data.enforceInterface(getInterfaceDescriptor());
    }
    if (a(code, data, reply, flags)) {
      return true;
    }
    return false;
  }

  /** Callback for implementing the actual transaction. */
  protected boolean a(int methodId, Parcel request, Parcel reply, int flags)
      throws RemoteException {
    throw null;
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
