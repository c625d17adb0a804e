/*
 * Stand-in for Play services' parcel helper (a shrunk name, served by no registry): reads a typed
 * object written behind a presence flag, and a boolean written as an int.
 */
package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class r0_2 {

    private r0_2() {
    }

    /** Reads an int flag, then the object through the creator when the flag is non-zero; else null. */
    public static <T extends Parcelable> T c(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static boolean a(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
