/*
 * Message type with a string field zze, a repeated c0 list, an optional d0 submessage and several
 * booleans, plus presence bits in zzc. b0.a_2 is its builder, and z() gets one from the default
 * instance via i(). Builder setters call g() and clear flag c when c is set, then delegate to
 * private setters on the held message b. The dynamic method a(int, Object, Object) follows the
 * same kind-to-case scheme as a0, through g0.a.
 */
package com.google.android.ads.gms.internal.measurement;

import java.util.List;

public final class b0 extends l4<b0, b0.a_2> implements z5 {
    private static final b0 zzl = new b0();
    private static volatile e6<b0> zzm;
    private int zzc;
    private int zzd;
    private boolean zzg;
    private d0 zzh;
    private boolean zzi;
    private boolean zzj;
    private boolean zzk;
    private String zze = "";
    private t4<c0> zzf = l4.n();

    public static final class a_2 extends l4.b_2<b0, b0.a_2> implements z5 {
        private a_2() {
            super(b0.zzl);
        }

        public final b0.a_2 a(String value) {
            if (this.c) {
                g();
                this.c = false;
            }
            ((b0) this.b).a(value);
            return this;
        }

        public final String k() {
            return ((b0) this.b).q();
        }

        public final int l() {
            return ((b0) this.b).s();
        }

        public final c0 a(int index) {
            return ((b0) this.b).b(index);
        }

        /**
         * Unlike a0's setters, this one takes a built c0 directly, not a builder.
         */
        public final b0.a_2 a(int index, c0 value) {
            if (this.c) {
                g();
                this.c = false;
            }
            ((b0) this.b).a(index, value);
            return this;
        }
    }

    private b0() {
    }

    private final void a(String value) {
        // A null value throws NullPointerException before any field changes.
        value.getClass();
        this.zzc |= 2;
        this.zze = value;
    }

    public static b0.a_2 z() {
        return (b0.a_2) zzl.i();
    }

    public final c0 b(int index) {
        return this.zzf.get(index);
    }

    /**
     * Presence mask: o() tests bit 1, a(String) sets bit 2, t() tests bit 8 and x() tests bit 64.
     */
    public final boolean o() {
        return (this.zzc & 1) != 0;
    }

    public final int p() {
        return this.zzd;
    }

    public final String q() {
        return this.zze;
    }

    public final List<c0> r() {
        return this.zzf;
    }

    public final int s() {
        return this.zzf.size();
    }

    public final boolean t() {
        return (this.zzc & 8) != 0;
    }

    public final d0 u() {
        d0 current = this.zzh;
        // An unset zzh yields d0.y() instead of null.
        return current == null ? d0.y() : current;
    }

    public final boolean v() {
        return this.zzi;
    }

    public final boolean w() {
        return this.zzj;
    }

    public final boolean x() {
        return (this.zzc & 64) != 0;
    }

    public final boolean y() {
        return this.zzk;
    }

    private final void a(int index, c0 value) {
        value.getClass();
        // A list whose zza() is false is first replaced by l4.a(list). set() then replaces the
        // element at index, which must already exist.
        if (!this.zzf.zza()) {
            this.zzf = l4.a(this.zzf);
        }
        this.zzf.set(index, value);
    }

    // Performs the generated-message operation selected by its index.
    @Override
    protected final Object a(int method, Object arg1, Object arg2) {
        // method is 1-based, so method 1 reads g0.a[0].
        switch (g0.a[method - 1]) {
            case 1:
                return new b0();
            case 2:
                return new b0.a_2();
            case 3:
                // Ten-slot table for field info. Its one class entry, c0, gives the element type
                // of the repeated list.
                Object[] objArr = new Object[10];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = "";
                objArr[3] = "";
                objArr[4] = c0.class;
                objArr[5] = "";
                objArr[6] = "";
                objArr[7] = "";
                objArr[8] = "";
                objArr[9] = "";
                return l4.a(zzl, "", objArr);
            case 4:
                return zzl;
            case 5:
                // Double-checked locking with the volatile zzm builds the parser once. Later calls
                // return the cached parser without locking.
                e6<b0> parser = zzm;
                if (parser == null) {
                    synchronized (b0.class) {
                        parser = zzm;
                        if (parser == null) {
                            parser = new l4.a_2<>(zzl);
                            zzm = parser;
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
        l4.a(b0.class, zzl);
    }
}
