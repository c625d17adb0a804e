/*
 * Models a sticker pack: its metadata, a tray image and an ordered list of StickerImage entries,
 * and it passes through parcels as a Parcelable. The seven-argument constructor builds a pack with
 * an empty sticker list. addSticker then appends stickers whose identifiers "0", "1", "2" and so
 * on come from a running counter, and getStickerById looks them up by that number. writeToParcel
 * and the Parcel constructor share one field order. The tray URI, sort order, expected count,
 * added flag and counter are not part of it.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel parcel) {
            return new StickerPack(parcel);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public String identifier;
    public String playStoreLink;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String imageDataVersion;
    /**
     * Set from the constructor argument, and set to true by the Parcel constructor. It is never
     * written to a parcel.
     */
    public boolean animated;
    Uri trayImageUri;
    private long totalSize;
    String trayImageUriString;
    /**
     * This is the flag that is parcelled and that isAnimated() returns. The public constructor
     * leaves it false.
     */
    private boolean isAnimated;
    int sortOrder;
    int expectedStickerCount;
    boolean isAdded;
    private List<StickerImage> stickers;
    /**
     * Number given to the next added sticker. clearStickers does not reset it.
     */
    private int stickerIndex = 0;

    /**
     * Reads fields in the order writeToParcel writes them, with stickers rebuilt through
     * StickerImage.CREATOR. The tray URI, sort order, expected count and added flag are not
     * carried, so they come back as null, 0 and false.
     */
    protected StickerPack(Parcel parcel) {
        this.identifier = parcel.readString();
        this.name = parcel.readString();
        this.publisher = parcel.readString();

        this.trayImageFile = parcel.readString();
        this.publisherEmail = parcel.readString();
        this.publisherWebsite = parcel.readString();
        this.privacyPolicyWebsite = parcel.readString();
        this.licenseAgreementWebsite = parcel.readString();
        this.imageDataVersion = parcel.readString();
        this.stickers = parcel.createTypedArrayList(StickerImage.CREATOR);
        this.totalSize = parcel.readLong();
        this.playStoreLink = parcel.readString();
        this.isAnimated = parcel.readByte() != 0;
        this.animated = true;
    }

    public StickerPack(String identifier, String name, String publisher, int expectedStickerCount, Context context, boolean animated, String trayImageFile) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        // The contact fields are final, so this constructor must assign them. Empty strings are
        // used.
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.expectedStickerCount = expectedStickerCount;
        this.playStoreLink = "https://play.google.com/store/apps/details?id=com.fenvatro.appstatussaver";
        this.stickers = new ArrayList<>();
        this.sortOrder = 0;
        this.animated = animated;
    }

    /**
     * Appends a sticker with an empty emoji list whose identifier is the counter as a string: the
     * first call gives "0" and the second "1". After three adds and a clearStickers, the next add
     * gets "3".
     */
    public void addSticker(Uri uri, Context context) {
        String stickerId = String.valueOf(this.stickerIndex);
        this.stickers.add(new StickerImage(stickerId, uri, new ArrayList<String>()));
        this.stickerIndex++;
    }

    public void clearStickers() {
        this.stickers = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getStickerCount() {
        return this.stickers.size();
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    boolean isAnimated() {
        return this.isAnimated;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getStickerCount() - 1.
     */
    public StickerImage getSticker(int index) {
        return this.stickers.get(index);
    }

    /**
     * Scans the list and compares each identifier with the decimal form of id, so 2 matches "2".
     * Returns the first match, or null when nothing matches.
     */
    public StickerImage getStickerById(int id) {
        for (StickerImage stickerImage : this.stickers) {
            if (stickerImage.getIdentifier().equals(String.valueOf(id))) {
                return stickerImage;
            }
        }
        return null;
    }

    public int getExpectedStickerCount() {
        return this.expectedStickerCount;
    }

    /**
     * Returns the pack's own list, not a copy, so a caller that adds to it changes the pack.
     */
    public List<StickerImage> getStickers() {
        return this.stickers;
    }

    public Uri getTrayImageUri() {
        return this.trayImageUri;
    }

    public boolean isAdded() {
        return this.isAdded;
    }

    /**
     * The field order must stay in step with the Parcel constructor. One mismatch misreads every
     * field after it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.identifier);
        parcel.writeString(this.name);
        parcel.writeString(this.publisher);

        parcel.writeString(this.trayImageFile);
        parcel.writeString(this.publisherEmail);
        parcel.writeString(this.publisherWebsite);
        parcel.writeString(this.privacyPolicyWebsite);
        parcel.writeString(this.licenseAgreementWebsite);
        parcel.writeString(this.imageDataVersion);
        parcel.writeTypedList(this.stickers);
        parcel.writeLong(this.totalSize);
        parcel.writeString(this.playStoreLink);
        parcel.writeByte(this.isAnimated ? (byte) 1 : (byte) 0);
    }

    public void setAdded(boolean added) {
        this.isAdded = added;
    }

    /**
     * uri must be non-null, because its string form is stored as well.
     */
    public void setTrayImageUri(Uri uri) {
        this.trayImageUri = uri;
        this.trayImageUriString = uri.toString();
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
