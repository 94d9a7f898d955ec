/*
 * Names a feature together with a version, where a version of -1 means the deprecated int
 * legacyVersion applies instead. getVersion resolves that fallback. equals, hashCode, toString and
 * writeToParcel all use the resolved value, so two features that differ only in how their version
 * was stored compare, hash and print alike.
 */
package com.google.android.ads.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class Feature extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Feature> CREATOR = new m();

    @Deprecated
    private final int legacyVersion;
    private final String name;
    private final long version;

    public Feature(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    public String getName() {
        return this.name;
    }

    public long getVersion() {
        long version = this.version;
        // -1 is the fallback marker, e.g. version -1 with legacyVersion 5 reports 5, while version
        // 7 reports 7.
        return version == -1 ? this.legacyVersion : version;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj instanceof Feature) {
            Feature feature = (Feature) obj;
            // Names compare null-safely; versions compare after the -1 fallback, so (version=-1,
            // legacyVersion=3) equals (version=3).
            if (((getName() != null && getName().equals(feature.getName())) || (getName() == null && feature.getName() == null)) && getVersion() == feature.getVersion()) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same resolved name and version that equals compares, keeping equal features
        // in the same hash bucket.
        return Objects.hashCode(getName(), Long.valueOf(getVersion()));
    }

    @Override // java.lang.Object
    public String toString() {
        return Objects.toStringHelper(this).add("name", getName()).add("version", getVersion()).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null name leaves field 1 out of the parcel.
        SafeParcelWriter.writeString(parcel, 1, getName(), false);
        SafeParcelWriter.writeInt(parcel, 2, this.legacyVersion);
        // Field 3 carries the resolved version, so a feature with version -1 is written with its
        // legacy value in both fields 2 and 3.
        SafeParcelWriter.writeLong(parcel, 3, getVersion());
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
