/*
 * Holds a content URI and two name strings from which typed u1 flags are made. Each a(name,
 * default) overload passes this object, the name and the default to a u1 factory for Long,
 * Boolean, Double or String values. The public constructor passes empty strings for both names and
 * false for every option.
 */
package com.google.android.ads.gms.internal.measurement;

import android.content.Context;
import android.net.Uri;

public final class a2 {
    final String b;
    final String c;
    final Uri a;

    public a2(Uri uri) {
        this(null, uri, "", "", false, false, false, false, null);
    }

    public final u1<Long> a(String name, long defValue) {
        return u1.access$1100(this, name, defValue);
    }

    // Only the URI and the two name strings are kept; the remaining options are ignored.
    private a2(String logSource, Uri uri, String prefix, String suffix, boolean first, boolean second, boolean third, boolean fourth, e2<Context, Boolean> contextPredicate) {
        this.a = uri;
        this.b = prefix;
        this.c = suffix;
    }

    public final u1<Boolean> a(String name, boolean defValue) {
        return u1.access$1200(this, name, defValue);
    }

    public final u1<Double> a(String name, double defValue) {
        return u1.access$1300(this, name, defValue);
    }

    public final u1<String> a(String name, String defValue) {
        return u1.access$1400(this, name, defValue);
    }
}
