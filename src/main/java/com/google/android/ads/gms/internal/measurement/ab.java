/*
 * Static facade: a() and b() get a za from the shared instance's supplier, which is built from cb
 * and wrapped by m2.a, and return its zza() or b().
 */
package com.google.android.ads.gms.internal.measurement;

public final class ab implements i2 {
    private static ab b = new ab();
    private final i2<za> a;

    public static boolean a() {
        return ((za) b.zza()).zza();
    }

    public static boolean b() {
        return ((za) b.zza()).b();
    }

    @Override
    public final Object zza() {
        return (za) this.a.zza();
    }

    public ab() {
        this(m2.a(new cb()));
    }

    private ab(i2<za> supplier) {
        this.a = m2.a(supplier);
    }
}
