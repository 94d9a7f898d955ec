/*
 * Interface with an int accessor zza() and a byte accessor a(index).
 */
package com.google.android.ads.gms.internal.measurement;

interface a7 {
    int zza();

    byte a(int index);
}
