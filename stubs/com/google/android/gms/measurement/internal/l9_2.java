/*
 * Stand-in for the measurement service's user property parcel (a Play services class under its shrunk name, served
 * by no registry): one string field, written to and read from a Parcel.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class l9_2 implements Parcelable {
    public final String name;

    public l9_2(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    public static final Creator<l9_2> CREATOR = new Creator<l9_2>() {
        @Override
        public l9_2 createFromParcel(Parcel source) {
            return new l9_2(source.readString());
        }

        @Override
        public l9_2[] newArray(int size) {
            return new l9_2[size];
        }
    };
}
