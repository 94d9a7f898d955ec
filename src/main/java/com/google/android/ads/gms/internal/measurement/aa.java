/*
 * Interface exposing two boolean queries, b() and zza().
 */
package com.google.android.ads.gms.internal.measurement;

public interface aa {
    boolean b();

    boolean zza();
}
