package com.google.android.ads.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class j_2 extends b.b.a.a.c.b.a_2 implements i_2 {
  j_2(IBinder iBinder) {
    super(iBinder, "com.google.android.ads.gms.dynamite.IDynamiteLoader");
  }

  @Override
  public final b.b.a.a.b.a_2 a(
      b.b.a.a.b.a_2 context, String name, int version) throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    Parcel _reply = a(4, _data);
    b.b.a.a.b.a_2 result = b.b.a.a.b.a_2.a_3.a(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }

  @Override
  public final b.b.a.a.b.a_2 b(
      b.b.a.a.b.a_2 context, String name, int version) throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    Parcel _reply = a(2, _data);
    b.b.a.a.b.a_2 result = b.b.a.a.b.a_2.a_3.a(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }

  @Override
  public final int i() throws RemoteException {
    Parcel _data = zza();
    Parcel _reply = a(6, _data);
    int result = _reply.readInt();
    _reply.recycle();
    return result;
  }

  @Override
  public final int a(
      b.b.a.a.b.a_2 context, String name, boolean bool) throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, context);
    _data.writeString(name);
    b.b.a.a.c.b.c_2.a(_data, bool);
    Parcel _reply = a(5, _data);
    int result = _reply.readInt();
    _reply.recycle();
    return result;
  }

  @Override
  public final int b(
      b.b.a.a.b.a_2 context, String name, boolean bool) throws RemoteException {
    Parcel _data = zza();
    b.b.a.a.c.b.c_2.a(_data, context);
    _data.writeString(name);
    b.b.a.a.c.b.c_2.a(_data, bool);
    Parcel _reply = a(3, _data);
    int result = _reply.readInt();
    _reply.recycle();
    return result;
  }
}
