/*
 * Carries a status path and its selection flag between screens, either as a Parcelable through
 * CREATOR or by Java serialization.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One status in a list: its path (a document URI string or a file path) and whether it is
 * selected. Parcelable and Serializable, because screens pass lists of it both ways.
 */
public class StatusItem implements Parcelable, Serializable {

    public String path;
    /**
     * Public and mutable, and a new item starts unselected.
     */
    public boolean selected;

    public StatusItem(String path) {
        this.path = path;
    }

    /**
     * Reads in the order writeToParcel writes, a string and then one byte. Changing either side
     * alone misreads every parcel.
     */
    protected StatusItem(Parcel in) {
        path = in.readString();
        selected = in.readByte() != 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // The boolean travels as a byte: 1 for selected, 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public static final Creator<StatusItem> CREATOR = new Creator<StatusItem>() {
        @Override
        public StatusItem createFromParcel(Parcel in) {
            return new StatusItem(in);
        }

        @Override
        public StatusItem[] newArray(int size) {
            return new StatusItem[size];
        }
    };
}
