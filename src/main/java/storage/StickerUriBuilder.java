/*
 * Passes the identifier and file name straight to StickerContentUris.getImageUri, so this and the
 * provider never build different URIs.
 */
package storage;

import android.net.Uri;

import provider.StickerContentUris;

/**
 * Builds the content URI of a sticker or tray image of a pack, the same URI the messenger reads
 * (see {@link StickerContentUris}).
 */
public final class StickerUriBuilder {

    private StickerUriBuilder() {
    }

    public static Uri getStickerUri(String identifier, String fileName) {
        return StickerContentUris.getImageUri(identifier, fileName);
    }
}
