/*
 * Stand-in for the measurement service's conditional user property parcel (a Play services class under its shrunk name, served
 * by no registry): one string field, written to and read from a Parcel.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {
    public final String packageName;

    public b_2(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel source) {
            return new b_2(source.readString());
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
