/*
 * Each kind constant is 1-based and so indexes a[kind - 1]. Slots that are never assigned stay 0.
 */
package com.google.android.ads.gms.internal.measurement;

// Maps the method kinds of l4.e_2 to the case numbers used by the message switches.
final class a1 {
    static final int[] a = new int[l4.e_2.a().length];

    static {
        try {
            // Each assignment sits in its own try, so a NoSuchFieldError on one constant leaves
            // that slot 0 while the rest still fill. For example, kind d is stored at a[d - 1]
            // with case 1.
            a[l4.e_2.d - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.e - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.c - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.f - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.g - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.a - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[l4.e_2.b - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
