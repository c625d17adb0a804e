/*
 * Holds one sticker's identifier, emoji list and image URI, and passes through Android parcels as
 * a Parcelable. writeToParcel and the Parcel constructor use the same field order: identifier,
 * emoji list, then size.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerImage implements Parcelable {
    public static final Creator<StickerImage> CREATOR = new Creator<StickerImage>() {
        @Override
        public StickerImage createFromParcel(Parcel parcel) {
            return new StickerImage(parcel);
        }

        @Override
        public StickerImage[] newArray(int size) {
            return new StickerImage[size];
        }
    };
    public String identifier;
    public List<String> emojis;
    Uri imageUri;

    String imageUriString;
    long size;


    /**
     * imageUri must be non-null, because its string form is taken here. size stays 0.
     */
    public StickerImage(String identifier, Uri imageUri, List<String> emojis) {
        this.identifier = identifier;
        this.emojis = emojis;
        this.imageUri = imageUri;
        this.imageUriString = imageUri.toString();
    }

    /**
     * Only identifier, emojis and size are read, so imageUri and imageUriString are null on an
     * unparceled copy.
     */
    public StickerImage(Parcel parcel) {
        this.identifier = parcel.readString();
        this.emojis = parcel.createStringArrayList();
        this.size = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Uri getImageUri() {
        return this.imageUri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.identifier);
        parcel.writeStringList(this.emojis);
        parcel.writeLong(this.size);
    }
}
