package com.google.android.ads.gms.dynamite;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Binder interface of the first version of the Dynamite loader, as j_2 proxies it. */
public interface i_2 extends IInterface {
  /**
   * Each method is a cross-process call. A failed or dead remote side surfaces as RemoteException.
   */
  IObjectWrapper a(IObjectWrapper context, String name, int version) throws RemoteException;

  IObjectWrapper b(IObjectWrapper context, String name, int version) throws RemoteException;

  int i() throws RemoteException;

  int a(IObjectWrapper context, String name, boolean bool) throws RemoteException;

  int b(IObjectWrapper context, String name, boolean bool) throws RemoteException;
}
