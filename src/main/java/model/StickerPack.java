/*
 * A plain data class for the pack contract fields and a sticker list. Every method that replaces
 * or extends the list updates stickerCount. Until setStickers or addStickers runs, getStickers
 * returns null and the count is 0. getCreator and getTrayImage are aliases for the screen, and
 * getImageDataVersion turns null into an empty string.
 */
package model;

import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom sticker pack as the messenger's sticker-pack contract describes it: identifier, name,
 * publisher (shown as the creator), tray image file, links, image data version and the cache
 * flag, and its stickers. Stored in Realm by identifier and handed to the content provider as
 * Gson JSON. The sticker list is always an ArrayList, because screens cast it to one.
 */
public class StickerPack {

    /**
     * The primary key, so each stored pack needs its own identifier.
     */
    @PrimaryKey
    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String imageDataVersion;
    /**
     * Set only by the constructor and read through isAvoidCache.
     */
    private boolean avoidCache;
    private ArrayList<Sticker> stickers;
    /**
     * Changing the list from getStickers directly leaves this count stale until updateStickerCount
     * runs.
     */
    private int stickerCount;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String imageDataVersion, boolean avoidCache) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    /** The publisher under the name the pack screen gives it. */
    public String getCreator() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    /** The tray image file under the name the pack screen gives it. */
    public String getTrayImage() {
        return trayImageFile;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getImageDataVersion() {
        // Null becomes "" so callers can compare or send the value without a null check.
        return imageDataVersion != null ? imageDataVersion : "";
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        // An ArrayList is kept as the same instance, so the caller's later changes show up here.
        // Any other List is copied into a new ArrayList. Null stays null and sets the count to 0.
        this.stickers = stickers == null || stickers instanceof ArrayList
                ? (ArrayList<Sticker>) stickers : new ArrayList<>(stickers);
        updateStickerCount();
    }

    /** Same as setStickers; the pack screen calls it after editing one sticker. */
    public void updateStickers(List<Sticker> stickers) {
        setStickers(stickers);
    }

    /** Appends the stickers, starting a list when the pack has none. */
    public void addStickers(List<Sticker> added) {
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        // added must not be null. Its elements are appended in order, and duplicates are kept.
        stickers.addAll(added);
        updateStickerCount();
    }

    public void updateStickerCount() {
        // For example, three stickers give 3 and no list gives 0.
        stickerCount = stickers != null ? stickers.size() : 0;
    }
}
