/*
 * Parcelable creator that rebuilds a zzv from safe-parcel data. It reads the end offset, then
 * loops over field headers until the position reaches that offset, dispatching on the field id
 * taken from each header. Ids 1 and 2 fill two longs, id 3 a boolean, ids 4 to 6 three strings and
 * id 7 a Bundle, and any other id is skipped with n(). Fields absent from the parcel keep their
 * defaults of 0, null or false.
 */
package com.google.android.ads.gms.internal.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ad implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new zzv[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = com.google.android.ads.gms.common.internal.safeparcel.a_2.b(parcel);
        long firstLong = 0;
        long secondLong = 0;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        Bundle bundle = null;
        boolean flag = false;
        // For example, a parcel carrying only ids 4 and 7 yields firstString and bundle set, both
        // longs 0 and flag false.
        while (parcel.dataPosition() < end) {
            int header = com.google.android.ads.gms.common.internal.safeparcel.a_2.a(parcel);
            switch (com.google.android.ads.gms.common.internal.safeparcel.a_2.a(header)) {
                case 1:
                    firstLong = com.google.android.ads.gms.common.internal.safeparcel.a_2.k(parcel, header);
                    break;
                case 2:
                    secondLong = com.google.android.ads.gms.common.internal.safeparcel.a_2.k(parcel, header);
                    break;
                case 3:
                    flag = com.google.android.ads.gms.common.internal.safeparcel.a_2.e(parcel, header);
                    break;
                case 4:
                    firstString = com.google.android.ads.gms.common.internal.safeparcel.a_2.b(parcel, header);
                    break;
                case 5:
                    secondString = com.google.android.ads.gms.common.internal.safeparcel.a_2.b(parcel, header);
                    break;
                case 6:
                    thirdString = com.google.android.ads.gms.common.internal.safeparcel.a_2.b(parcel, header);
                    break;
                case 7:
                    bundle = com.google.android.ads.gms.common.internal.safeparcel.a_2.a(parcel, header);
                    break;
                default:
                    // Skipping an unknown field moves the position past it, so the next header is
                    // read correctly.
                    com.google.android.ads.gms.common.internal.safeparcel.a_2.n(parcel, header);
                    break;
            }
        }
        com.google.android.ads.gms.common.internal.safeparcel.a_2.d(parcel, end);
        // The boolean read for id 3 is passed third, between the longs and the strings.
        return new zzv(firstLong, secondLong, flag, firstString, secondString, thirdString, bundle);
    }
}
