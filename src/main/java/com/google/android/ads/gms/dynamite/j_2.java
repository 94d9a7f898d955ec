/*
 * Client-side binder proxy for the loader interface declared by i_2. Each method writes its
 * arguments into a request parcel that starts with the interface token, sends it with a fixed
 * transaction code through the inherited a(int, Parcel), and decodes one reply value. The base
 * class recycles the request, and each method here recycles the reply after reading it. The two
 * wrapper-returning methods use codes 4 and 2, the two int-returning methods use codes 5 and 3,
 * and i() uses code 6 with no arguments.
 */
package com.google.android.ads.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.ads.gms.internal.base.a_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zzc;

public final class j_2 extends a_2 implements i_2 {
  j_2(IBinder iBinder) {
    super(iBinder, "com.google.android.ads.gms.dynamite.IDynamiteLoader");
  }

  @Override
  public final IObjectWrapper a(
      IObjectWrapper context, String name, int version) throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    // The order of the writes above must match the order in which the remote side reads code 4.
    // Reordering them would corrupt the call.
    Parcel _reply = a(4, _data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper b(
      IObjectWrapper context, String name, int version) throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    Parcel _reply = a(2, _data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(_reply.readStrongBinder());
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
      IObjectWrapper context, String name, boolean bool) throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    zzc.writeBoolean(_data, bool);
    Parcel _reply = a(5, _data);
    int result = _reply.readInt();
    _reply.recycle();
    return result;
  }

  @Override
  public final int b(
      IObjectWrapper context, String name, boolean bool) throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    zzc.writeBoolean(_data, bool);
    Parcel _reply = a(3, _data);
    int result = _reply.readInt();
    _reply.recycle();
    return result;
  }
}
