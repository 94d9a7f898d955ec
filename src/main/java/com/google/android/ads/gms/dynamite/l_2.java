/*
 * Binder proxy for the second loader interface, k_2, which adds a fourth wrapper argument after
 * context, name and version. Both methods write context, name, version and then the wrapper after
 * the interface token. They send with code 2 or 3 and turn the returned strong binder back into an
 * IObjectWrapper before recycling the reply.
 */
package com.google.android.ads.gms.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.ads.gms.internal.base.a_2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.common.zzc;

public final class l_2 extends a_2 implements k_2 {
  l_2(IBinder iBinder) {
    super(iBinder, "com.google.android.ads.gms.dynamite.IDynamiteLoaderV2");
  }

  @Override
  public final IObjectWrapper a(
      IObjectWrapper context, String name, int version, IObjectWrapper wrapper)
      throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    // The extra wrapper is written after version, so context, name and version keep the same order
    // as in j_2.
    zzc.zza(_data, wrapper);
    Parcel _reply = a(2, _data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }

  @Override
  public final IObjectWrapper b(
      IObjectWrapper context, String name, int version, IObjectWrapper wrapper)
      throws RemoteException {
    Parcel _data = zza();
    zzc.zza(_data, context);
    _data.writeString(name);
    _data.writeInt(version);
    zzc.zza(_data, wrapper);
    Parcel _reply = a(3, _data);
    IObjectWrapper result = IObjectWrapper.Stub.asInterface(_reply.readStrongBinder());
    _reply.recycle();
    return result;
  }
}
