/*
 * Answers the messenger's sticker-pack queries from packs stored in Realm. A UriMatcher maps each
 * path to a code. query turns all packs, one pack, or one pack's stickers into MatrixCursors whose
 * column names form the contract. getType gives the MIME type per path, and openFile reads a file
 * from the pack's folder after checking that the pack lists that name. insert is the only write
 * and notifies the new pack's URI; delete and update always throw.
 */
package com.fenvatro.appstatussaver.sticker.ui.sticker.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.Sticker;
import model.StickerPack;
import util.FileUtils;

/**
 * Serves the custom sticker packs to the messenger through its sticker-pack contract:
 * content://AUTHORITY/metadata (all packs), /metadata/&lt;id&gt; (one pack), /stickers/&lt;id&gt;
 * (its stickers) and /stickers_asset/&lt;id&gt;/&lt;file&gt; (a sticker or tray image from the pack
 * folder). Packs come from Realm; insert stores the pack given as Gson JSON under "stickerPack".
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.fenvatro.appstatussaver.stickercontentprovider";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";
    /**
     * Base URI for the pack list. insert appends a pack identifier to it to form the single-pack
     * URI it returns.
     */
    public static final Uri metadataUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY).appendPath(METADATA).build();

    /**
     * Column names the messenger reads from the cursors. Their string values are the contract, so
     * changing a value breaks the reading side even if the Java name stays.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    public static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    /**
     * Codes returned by MATCHER. NO_MATCH is -1, so any other path falls to the default branches.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "*" matches exactly one path segment of any text. So metadata/x/y matches none of these,
        // and stickers_asset needs exactly an identifier and a file name.
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // The provider starts before the Application, so Realm is set up here as well.
        Realm.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // STICKERS_ASSET_CODE has no case here, so calling query with a file path throws; files
        // are served only through openFile.
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return packsCursor(uri, packs());
            case METADATA_CODE_FOR_SINGLE_PACK:
                StickerPack pack = pack(uri.getLastPathSegment());
                // An unknown identifier yields an empty cursor rather than an error.
                return packsCursor(uri, pack != null ? Collections.singletonList(pack) : Collections.emptyList());
            case STICKERS_CODE:
                // stickersCursor receives null for an unknown pack and returns a cursor that has
                // the columns but no rows.
                return stickersCursor(uri, pack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // Only the extension decides: a name ending in .png is image/png, and any other
                // name is reported as image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** Stores the pack in "stickerPack" (Gson JSON), replacing one with the same identifier. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != METADATA_CODE || values == null || !values.containsKey("stickerPack")) {
            throw new IllegalArgumentException("Unknown URI or values: " + uri);
        }
        StickerPack pack = new Gson().fromJson(values.getAsString("stickerPack"), StickerPack.class);
        Realm realm = Realm.getDefaultInstance();
        try {
            // The transaction commits only if insertOrUpdate completes. The finally block closes
            // this instance whether or not it throws.
            realm.executeTransaction(r -> r.insertOrUpdate(Collections.singletonList(pack)));
        } finally {
            realm.close();
        }
        Uri packUri = metadataUri.buildUpon().appendPath(pack.getIdentifier()).build();
        // Cursors returned by query for this pack's URI use it as their notification URI, so they
        // learn of the change.
        getContext().getContentResolver().notifyChange(packUri, null);
        return packUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Wraps the descriptor from openFile with offset 0 and unknown length. The whole file is
        // exposed, and the same checks apply as for openFile.
        return new AssetFileDescriptor(openFile(uri, mode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    /** Opens a sticker or tray file of a stored pack, read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // The three segments are stickers_asset, the identifier and the file name. Anything else
        // is rejected before any pack is read.
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE || segments.size() != 3) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        StickerPack pack = pack(identifier);
        // Passes only a file name the pack lists, either its tray image or one of its stickers'
        // images. Any other name throws FileNotFoundException before the file system is touched.
        if (pack == null || !isPackFile(pack, fileName)) {
            throw new FileNotFoundException("No file " + fileName + " in pack " + identifier);
        }
        // The pack folder is the stickers root with the identifier appended as plain text. The
        // file is looked up inside that folder by name.
        File file = new File(FileUtils.getStickersRoot(getContext()) + identifier, fileName);
        // Opened read-only, whatever mode the caller asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static boolean isPackFile(StickerPack pack, String fileName) {
        if (fileName.equals(pack.getTrayImageFile())) {
            return true;
        }
        // A pack without a sticker list can still match its tray image.
        if (pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                if (fileName.equals(sticker.getImageFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<StickerPack> packs() {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Each call opens and closes its own Realm instance and reads every stored pack.
            return new ArrayList<>(realm.where(StickerPack.class).findAll());
        } finally {
            realm.close();
        }
    }

    private StickerPack pack(String identifier) {
        // Linear search over all packs with an exact identifier comparison. Packs without an
        // identifier are skipped, and no match returns null.
        for (StickerPack pack : packs()) {
            if (pack.getIdentifier() != null && pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    private Cursor packsCursor(Uri uri, List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY, STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY, ANDROID_APP_DOWNLOAD_LINK_IN_QUERY, IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                PUBLISHER_EMAIL, PUBLISHER_WEBSITE, PRIVACY_POLICY_WEBSITE, LICENSE_AGREEMENT_WEBSITE,
                IMAGE_DATA_VERSION, AVOID_CACHE, ANIMATED_STICKER_PACK});
        for (StickerPack pack : packs) {
            // Values follow the column order above. Both download-link columns are always empty,
            // the animated column is always 0, and avoid-cache becomes 1 or 0.
            cursor.addRow(new Object[]{
                    pack.getIdentifier(), pack.getName(), pack.getPublisher(), pack.getTrayImageFile(),
                    "", "", pack.getPublisherEmail(), pack.getPublisherWebsite(),
                    pack.getPrivacyPolicyWebsite(), pack.getLicenseAgreementWebsite(),
                    pack.getImageDataVersion(), pack.isAvoidCache() ? 1 : 0, 0});
        }
        // The notification URI is the query's own URI, which is the URI insert's notifyChange
        // targets for a single pack.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor stickersCursor(Uri uri, StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        if (pack != null && pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                // Emojis are joined with commas into one column, so a sticker with an empty emoji
                // list gets an empty string.
                cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
}
