package com.google.android.ads.gms.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Binder interface of the second version of the Dynamite loader. */
public interface k_2 extends IInterface {
  IObjectWrapper a(
      IObjectWrapper context, String name, int version, IObjectWrapper wrapper)
      throws RemoteException;

  IObjectWrapper b(
      IObjectWrapper context, String name, int version, IObjectWrapper wrapper)
      throws RemoteException;
}
