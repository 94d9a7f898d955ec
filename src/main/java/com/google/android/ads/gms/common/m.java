/*
 * Decodes a Feature from a SafeParcel-formatted Parcel. The object header gives the position where
 * the object ends, fields are read by id until that position, and then the reader must have
 * stopped exactly there. A field that is absent keeps its default: null name, legacy version 0,
 * version -1.
 */
package com.google.android.ads.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator that rebuilds a Feature from the fields Feature.writeToParcel writes: 1 name,
 * 2 legacy version, 3 version.
 */
public final class m implements Parcelable.Creator<Feature> {
    @Override
    public Feature createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int legacyVersion = 0;
        // -1 is the version a Feature gets when field 3 is not in the parcel.
        long version = -1;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    legacyVersion = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    // An unknown id is skipped by the size in its header, so a parcel written with
                    // more fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end computed from the header, which marks
        // a malformed parcel.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, legacyVersion, version);
    }

    @Override
    public Feature[] newArray(int size) {
        return new Feature[size];
    }
}
