/*
 * Exposes the in-memory store packs as a read-only provider. query turns repository packs into
 * MatrixCursor rows: metadata for all packs or one, or each sticker's file name and emojis.
 * openFile maps an asset URI back to a sticker's remote image, or to the tray beside it, and
 * returns a descriptor to a cached copy downloaded on first request. stickerUri builds the same
 * asset URIs that openFile parses.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import repository.StickerPackRepository;

/**
 * Serves the sticker store's packs to the messenger under AUTHORITY: "metadata" (all packs, with
 * the custom provider's columns), "metadata/<id>" (one), "stickers/<id>" (its sticker files) and
 * the files themselves at "stickers_asset/<id>/<file>", the stickers and the tray (which lies
 * beside them on the pack server), fetched once from the pack server into the cache folder.
 */
public class StoreStickerProvider extends ContentProvider {
    public static final String AUTHORITY = "com.fenvatro.appstatussaver.wastickers.stickermaker.whatsappnasedcode.stickercontentprovider";
    /**
     * Metadata rows in query list their values in exactly this column order.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version",
            "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /** The content URI of one sticker file of a pack. */
    public static Uri stickerUri(StickerPack pack, StickerImage sticker) {
        // The last segment of the sticker's image URI becomes the file name, and openFile later
        // matches against that same segment.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("stickers_asset")
                .appendPath(pack.identifier).appendPath(sticker.getImageUri().getLastPathSegment()).build();
    }

    @Override
    public boolean onCreate() {
        // Providers start with the process, so loading here lets the messenger's queries find
        // packs even when no activity has run.
        StickerPackRepository.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // A URI with no path has no kind to dispatch on.
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String kind = segments.get(0);
        if (kind.equals("metadata")) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (StickerPack pack : StickerPackRepository.getAllPacks()) {
                // With one segment every pack is listed. With two, only the pack whose identifier
                // equals the second segment is listed, so an unknown identifier gives an empty
                // cursor rather than an error.
                if (segments.size() == 1 || pack.identifier.equals(segments.get(1))) {
                    // The tray file name fills sticker_pack_icon. The iOS link is always empty, a
                    // null image data version becomes empty, the no-cache flag is always 0, and
                    // animated becomes 1 or 0.
                    cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile, pack.playStoreLink, "",
                            pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite,
                            pack.imageDataVersion != null ? pack.imageDataVersion : "", 0, pack.animated ? 1 : 0});
                }
            }
            return cursor;
        }
        // Anything other than metadata must be exactly stickers/<id> with a known pack. Every
        // other shape, and every unknown identifier, reaches the exception.
        StickerPack pack = segments.size() == 2 && kind.equals("stickers") ? StickerPackRepository.getPack(segments.get(1)) : null;
        if (pack == null) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
        for (StickerImage sticker : pack.getStickers()) {
            // Emojis are joined with commas, e.g. a list of A and B becomes "A,B". The file name
            // is the same last segment that stickerUri uses.
            cursor.addRow(new Object[]{sticker.getImageUri().getLastPathSegment(), String.join(",", sticker.emojis)});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        StickerPack pack = segments.size() == 3 && segments.get(0).equals("stickers_asset") ? StickerPackRepository.getPack(segments.get(1)) : null;
        if (pack != null) {
            for (StickerImage sticker : pack.getStickers()) {
                // For the tray name, the tray file is resolved against this sticker's URI, so it
                // comes from the same server folder. For example, a/b/1.webp with tray t.png gives
                // a/b/t.png. Any other name uses the sticker's own URI.
                Uri source = segments.get(2).equals(pack.trayImageFile)
                        ? Uri.parse(URI.create(sticker.getImageUri().toString()).resolve(pack.trayImageFile).toString()) : sticker.getImageUri();
                // The first sticker whose source ends in the requested name wins. The tray already
                // matches on the first sticker, so a pack with no stickers cannot serve its tray.
                if (segments.get(2).equals(source.getLastPathSegment())) {
                    // mode is not consulted, and the descriptor is always read-only.
                    return ParcelFileDescriptor.open(fetch(pack, source), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    /** The cached file of the pack's image at source, downloaded first when missing. */
    private File fetch(StickerPack pack, Uri source) throws FileNotFoundException {
        // Cached files are keyed by pack identifier and file name, so two packs may repeat names,
        // but names must be distinct within one pack.
        File file = new File(getContext().getCacheDir(), "store/" + pack.identifier + "/" + source.getLastPathSegment());
        // A file already present is returned as is; this method never fetches it again.
        if (!file.isFile()) {
            file.getParentFile().mkdirs();
            // Downloading into a .part file and moving it afterwards keeps a failed or interrupted
            // download from sitting under the final name, which isFile would accept.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(source.toString()).openStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                // Every failure, from the network or the disk, becomes FileNotFoundException, the
                // only checked exception openFile declares.
                throw new FileNotFoundException(source + ": " + e);
            }
        }
        return file;
    }

    @Override
    public String getType(Uri uri) {
        // A URI with no path gets the kind "" instead of an exception.
        String kind = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (kind.equals("stickers_asset")) {
            // Only the .png suffix is checked, so every other asset name is reported as WebP.
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
        }
        // For example, both metadata and metadata/<id> get
        // vnd.android.cursor.dir/vnd.<AUTHORITY>.metadata.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + kind;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes of every kind are refused with this same exception.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
