/*
 * Interface exposing a single boolean query, zza().
 */
package com.google.android.ads.gms.internal.measurement;

public interface a9 {
    boolean zza();
}
