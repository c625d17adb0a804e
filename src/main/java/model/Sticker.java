/*
 * A mutable record that the sticker maker fills in stages. It starts with the source link, then
 * gains a file name, a file path and its flags as the image is saved and the pack is stored.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a custom pack. imageLink is where the picked image came from (a content or file
 * URI string); imageFileName is the sticker's file in the pack folder, null until a file exists
 * there; filePath is that file's full path once ImageSaver has written it. saved marks an image
 * the editor already wrote into the pack folder, persisted a sticker of a completed pack save.
 */
public class Sticker {

    private String imageFileName;
    private List<String> emojis;
    private String imageLink;
    private String filePath;
    private boolean saved;
    private boolean persisted;

    public Sticker(String imageFileName, List<String> emojis, String imageLink, boolean saved) {
        this.imageFileName = imageFileName;
        // Null emojis become an empty list, which is also what the getter hands back for null.
        this.emojis = emojis != null ? emojis : new ArrayList<>();
        this.imageLink = imageLink;
        this.saved = saved;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public List<String> getEmojis() {
        // When the list is null, a fresh empty list is returned but not stored, so adding to it
        // changes nothing.
        return emojis != null ? emojis : new ArrayList<>();
    }

    /** Takes emojis separated by commas or spaces; null or blank leaves none. */
    public void setEmojis(String emojis) {
        this.emojis = new ArrayList<>();
        if (emojis != null) {
            // Any run of commas and whitespace is one separator, so "A, B  C" gives A, B and C. A
            // leading separator yields an empty first piece, which the isEmpty check drops.
            for (String emoji : emojis.split("[,\\s]+")) {
                if (!emoji.isEmpty()) {
                    this.emojis.add(emoji);
                }
            }
        }
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }
}
