/*
 * Accepts value only when w0.a_2.a(value) is non-null; a is the singleton instance.
 */
package com.google.android.ads.gms.internal.measurement;

final class b1 implements s4 {
    static final s4 a = new b1();

    private b1() {
    }

    @Override
    public final boolean a(int value) {
        return w0.a_2.a(value) != null;
    }
}
