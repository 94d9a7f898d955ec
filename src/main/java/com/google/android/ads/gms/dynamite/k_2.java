package com.google.android.ads.gms.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface of the second version of the Dynamite loader. */
public interface k_2 extends IInterface {
  b.b.a.a.b.a_2 a(
      b.b.a.a.b.a_2 IObjectWrapper, String cgList, int cgInt, b.b.a.a.b.a_2 cgInt2)
      throws RemoteException;

  b.b.a.a.b.a_2 b(
      b.b.a.a.b.a_2 IObjectWrapper, String cgList, int cgInt, b.b.a.a.b.a_2 cgInt2)
      throws RemoteException;
}
