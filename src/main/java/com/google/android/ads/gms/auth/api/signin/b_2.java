/*
 * Rebuilds a GoogleSignInAccount from a safe-parcel encoded Parcel, and makes typed arrays of it.
 * createFromParcel reads the object header to learn where this object's data ends. It then walks
 * field headers until that point, routes each by field id 1 to 12 into a matching local, and skips
 * ids it does not know. A field that is absent keeps its default: null, or 0 for ids 1 and 8. The
 * twelve values then go to the constructor in field-id order.
 */
package com.google.android.ads.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class b_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // The array's element type is GoogleSignInAccount, so callers can cast the result to that
        // array type.
        return new GoogleSignInAccount[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel offset where this object's payload stops, and it bounds the loop
        // below.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri field6 = null;
        String field7 = null;
        String field9 = null;
        String field11 = null;
        ArrayList scopes = null;
        String field12 = null;
        int field1 = 0;
        long field8 = 0;
        // Stopping at end keeps the loop from reading data that follows this object in the same
        // parcel.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    field5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    field6 = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    field7 = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    field8 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    field9 = SafeParcelReader.createString(parcel, header);
                    break;
                case 10:
                    scopes = SafeParcelReader.createTypedList(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    field11 = SafeParcelReader.createString(parcel, header);
                    break;
                case 12:
                    field12 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping uses the size in the header, so reading stays aligned past ids this
                    // reader has no case for.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms that reading stopped exactly at the object's end before the values are used.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows field ids, with scopes from id 10 placed between field9 and
        // field11.
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, field6, field7, field8, field9, scopes, field11, field12);
    }
}
