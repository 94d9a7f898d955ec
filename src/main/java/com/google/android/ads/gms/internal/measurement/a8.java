/*
 * Implements b8 by reading a Boolean flag with default false, created once when the class loads
 * from an a2 built on the URI that v1.a returns.
 */
package com.google.android.ads.gms.internal.measurement;

public final class a8 implements b8 {
    private static final u1<Boolean> a;

    @Override
    public final boolean zza() {
        return a.b().booleanValue();
    }

    static {
        a2 configFlags = new a2(v1.a("com.google.android.ads.gms.measurement"));
        a = configFlags.a("measurement.sdk.collection.validate_param_names_alphabetical", false);
    }
}
