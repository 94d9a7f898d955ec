/*
 * Static facade: a(), b() and c() get a dc from the shared instance's supplier, which is built
 * from cc and wrapped by m2.a twice, and return its zza(), b() or c().
 */
package com.google.android.ads.gms.internal.measurement;

public final class ac implements i2 {
    private static ac b = new ac();
    private final i2<dc> a;

    public static boolean a() {
        return ((dc) b.zza()).zza();
    }

    public static boolean b() {
        return ((dc) b.zza()).b();
    }

    public static boolean c() {
        return ((dc) b.zza()).c();
    }

    @Override
    public final Object zza() {
        return (dc) this.a.zza();
    }

    public ac() {
        this(m2.a(new cc()));
    }

    private ac(i2<dc> supplier) {
        this.a = m2.a(supplier);
    }
}
