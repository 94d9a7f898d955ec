/*
 * String-typed u1 flag: a(Object) passes a String through unchanged and turns any other object,
 * including null, into null.
 */
package com.google.android.ads.gms.internal.measurement;

final class b2 extends u1 {
    b2(a2 configFlags, String key, String defaultValue) {
        super(configFlags, key, defaultValue);
    }

    @Override
    final Object a(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return null;
    }
}
