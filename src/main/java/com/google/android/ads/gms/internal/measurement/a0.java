/*
 * Message type holding two repeated lists, one of e0 and one of b0 items, along with presence bits
 * in zzc and scalar fields; a0.a_2 is its builder. Each builder setter first calls g() and clears
 * flag c when c is set, then calls a private setter on the held message b. The private setters
 * replace a list whose zza() is false with l4.a(list) before calling set(). The dynamic method
 * maps its kind through g0.a to a new instance, a new builder, field info, the default instance, a
 * lazily built parser, a byte or null.
 */
package com.google.android.ads.gms.internal.measurement;

import java.util.List;

public final class a0 extends l4<a0, a0.a_2> implements z5 {
    private static final a0 zzi = new a0();
    private static volatile e6<a0> zzj;
    private int zzc;
    private t4<e0> zze = l4.n();
    private boolean zzg;
    private boolean zzh;
    private t4<b0> zzf = l4.n();
    private int zzd;

    public static final class a_2 extends l4.b_2<a0, a0.a_2> implements z5 {
        private a_2() {
            super(a0.zzi);
        }

        /**
         * Reads skip the c check that setters make and go straight to b.
         */
        public final e0 a(int index) {
            return ((a0) this.b).b(index);
        }

        public final b0 b(int index) {
            return ((a0) this.b).c(index);
        }

        public final int k() {
            return ((a0) this.b).r();
        }

        public final int l() {
            return ((a0) this.b).t();
        }

        /**
         * value.j() turns the e0 builder into the stored element. set() replaces an element at an
         * existing index and does not append.
         */
        public final a0.a_2 a(int index, e0.a_2 value) {
            if (this.c) {
                g();
                this.c = false;
            }
            ((a0) this.b).a(index, (e0) value.j());
            return this;
        }

        public final a0.a_2 a(int index, b0.a_2 value) {
            if (this.c) {
                g();
                this.c = false;
            }
            ((a0) this.b).a(index, (b0) value.j());
            return this;
        }
    }

    private a0() {
    }

    private final void a(int index, e0 value) {
        // getClass() throws NullPointerException on a null value before any list is touched.
        value.getClass();
        if (!this.zze.zza()) {
            this.zze = l4.a(this.zze);
        }
        this.zze.set(index, value);
    }

    public final e0 b(int index) {
        return this.zze.get(index);
    }

    public final b0 c(int index) {
        return this.zzf.get(index);
    }

    public final boolean o() {
        return (this.zzc & 1) != 0;
    }

    public final int p() {
        return this.zzd;
    }

    public final List<e0> q() {
        return this.zze;
    }

    public final int r() {
        return this.zze.size();
    }

    public final List<b0> s() {
        return this.zzf;
    }

    public final int t() {
        return this.zzf.size();
    }

    private final void a(int index, b0 value) {
        value.getClass();
        if (!this.zzf.zza()) {
            this.zzf = l4.a(this.zzf);
        }
        this.zzf.set(index, value);
    }

    // Performs the generated-message operation selected by its index.
    @Override
    protected final Object a(int method, Object arg1, Object arg2) {
        // method is 1-based, so method 1 reads g0.a[0], and g0.a gives the case number.
        switch (g0.a[method - 1]) {
            case 1:
                return new a0();
            case 2:
                return new a0.a_2();
            case 3:
                Object[] objArr = new Object[8];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = "";
                objArr[3] = e0.class;
                objArr[4] = "";
                objArr[5] = b0.class;
                objArr[6] = "";
                objArr[7] = "";
                return l4.a(zzi, "", objArr);
            case 4:
                return zzi;
            case 5:
                // Double-checked locking on a0.class with the volatile zzj creates at most one
                // parser when threads race.
                e6<a0> parser = zzj;
                if (parser == null) {
                    synchronized (a0.class) {
                        parser = zzj;
                        if (parser == null) {
                            parser = new l4.a_2<>(zzi);
                            zzj = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Registers zzi with l4 when a0 is first initialized.
        l4.a(a0.class, zzi);
    }
}
