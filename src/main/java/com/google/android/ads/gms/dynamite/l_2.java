package com.google.android.ads.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class l_2 extends b.b.a.a.c.b.a_2 implements k_2 {
  l_2(IBinder iBinder) {
    super(iBinder, "com.google.android.ads.gms.dynamite.IDynamiteLoaderV2");
  }

  @Override
  public final b.b.a.a.b.a_2 a(
      b.b.a.a.b.a_2 IObjectWrapper, String cgList, int cgInt, b.b.a.a.b.a_2 cgInt2)
      throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, IObjectWrapper);
    _data.writeString(cgList);
    _data.writeInt(cgInt);
    b.b.a.a.c.b.c_2.a(_data, cgInt2);
    Parcel _reply = a(2, _data);
    b.b.a.a.b.a_2 result = b.b.a.a.b.a_2.a_3.a(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }

  @Override
  public final b.b.a.a.b.a_2 b(
      b.b.a.a.b.a_2 IObjectWrapper, String cgList, int cgInt, b.b.a.a.b.a_2 cgInt2)
      throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, IObjectWrapper);
    _data.writeString(cgList);
    _data.writeInt(cgInt);
    b.b.a.a.c.b.c_2.a(_data, cgInt2);
    Parcel _reply = a(3, _data);
    b.b.a.a.b.a_2 result = b.b.a.a.b.a_2.a_3.a(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }
}
