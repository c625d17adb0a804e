/*
 * Stand-in for the measurement service's app metadata parcel (a Play services class under its shrunk name, served
 * by no registry): one string field, written to and read from a Parcel.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class w9_2 implements Parcelable {
    public final String packageName;

    public w9_2(String packageName) {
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

    public static final Creator<w9_2> CREATOR = new Creator<w9_2>() {
        @Override
        public w9_2 createFromParcel(Parcel source) {
            return new w9_2(source.readString());
        }

        @Override
        public w9_2[] newArray(int size) {
            return new w9_2[size];
        }
    };
}
