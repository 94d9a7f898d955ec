/*
 * Abstract operations over d4<T> sets: getting them from objects, testing x5 messages, writing map
 * entries to a z7 writer, and looking up an object by registry, message and number.
 */
package com.google.android.ads.gms.internal.measurement;

import java.io.IOException;
import java.util.Map;

abstract class a4<T extends f4<T>> {
    abstract void c(Object obj);

    abstract int a(Map.Entry<?, ?> entry);

    abstract d4<T> a(Object obj);

    abstract d4<T> b(Object obj);

    abstract boolean a(x5 message);

    abstract void a(z7 writer, Map.Entry<?, ?> entry) throws IOException;

    abstract Object a(y3 registry, x5 message, int number);

    a4() {
    }
}
