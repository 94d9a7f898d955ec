/*
 * Empty package-private class with no members or behavior.
 */
package com.google.android.ads.gms.internal.measurement;

final class a5 {
}
