package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import provider.StickerContentUris;

/**
 * Checks around the two messenger apps: whether the consumer app (com.whatsapp) or the business
 * app (com.whatsapp.w4b) is installed, whether one of them already added a pack (its
 * sticker_whitelist_check provider), and whether a pack as this app's provider serves it meets
 * the messenger's rules: identifier, name and publisher non-empty and at most 128 characters,
 * 3 to 30 stickers with at most 3 emojis each, a 96x96 tray of at most 50 KB and 512x512 WebP
 * stickers of at most 100 KB.
 */
public final class StickerPackValidator {

    public static final String whatsAppPackage = "com.whatsapp";
    public static final String businessPackage = "com.whatsapp.w4b";

    static final int MIN_STICKERS = 3;
    static final int MAX_STICKERS = 30;
    static final int MAX_TEXT_LENGTH = 128;
    static final int MAX_EMOJIS = 3;
    static final int STICKER_SIZE = 512;
    static final int TRAY_SIZE = 96;
    static final long MAX_STICKER_BYTES = 100 * 1024;
    static final long MAX_TRAY_BYTES = 50 * 1024;

    private static final String TAG = "StickerPackValidator";
    private static final String WHITELIST_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String WHITELIST_PATH = "is_whitelisted";
    private static final String WHITELIST_RESULT = "result";

    private StickerPackValidator() {
    }

    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        return isPackageInstalled(whatsAppPackage, packageManager);
    }

    public static boolean isWhatsAppBusinessInstalled(PackageManager packageManager) {
        return isPackageInstalled(businessPackage, packageManager);
    }

    /** True when the package is installed and enabled. */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackInstalledInWhatsApp(Context context, String identifier) {
        return isPackAdded(context, whatsAppPackage, identifier);
    }

    public static boolean isPackInstalledInBusiness(Context context, String identifier) {
        return isPackAdded(context, businessPackage, identifier);
    }

    /** Asks the messenger's whitelist provider whether it has this app's pack; false without one. */
    private static boolean isPackAdded(Context context, String messengerPackage, String identifier) {
        String authority = messengerPackage + WHITELIST_PROVIDER;
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(WHITELIST_PATH)
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(WHITELIST_RESULT)) == 1;
        }
    }

    /**
     * Reads the pack and its stickers from this app's provider and checks them as the messenger
     * does; false, with the reason logged, when the pack is missing or breaks a rule.
     */
    public static boolean validateStickerPack(Context context, String identifier) {
        try {
            check(context, identifier);
            return true;
        } catch (IllegalStateException | IOException e) {
            Log.e(TAG, "Pack " + identifier + " is not valid: " + e.getMessage());
            return false;
        }
    }

    private static void check(Context context, String identifier) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri packUri = StickerContentProvider.metadataUri.buildUpon().appendPath(identifier).build();
        String name;
        String publisher;
        String tray;
        try (Cursor cursor = resolver.query(packUri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalStateException("no such pack");
            }
            name = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_NAME_IN_QUERY));
            publisher = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_PUBLISHER_IN_QUERY));
            tray = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_PACK_ICON_IN_QUERY));
        }
        checkText("identifier", identifier);
        checkText("name", name);
        checkText("publisher", publisher);
        if (TextUtils.isEmpty(tray)) {
            throw new IllegalStateException("no tray image");
        }
        List<String> files = new ArrayList<>();
        Uri stickersUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(StickerContentProvider.AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS).appendPath(identifier).build();
        try (Cursor cursor = resolver.query(stickersUri, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String file = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_FILE_NAME_IN_QUERY));
                String emojis = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.STICKER_FILE_EMOJI_IN_QUERY));
                if (TextUtils.isEmpty(file) || !file.endsWith(".webp")) {
                    throw new IllegalStateException("sticker file must be a .webp: " + file);
                }
                if (!TextUtils.isEmpty(emojis) && emojis.split(",").length > MAX_EMOJIS) {
                    throw new IllegalStateException("more than " + MAX_EMOJIS + " emojis on " + file);
                }
                files.add(file);
            }
        }
        if (files.size() < MIN_STICKERS || files.size() > MAX_STICKERS) {
            throw new IllegalStateException("needs " + MIN_STICKERS + " to " + MAX_STICKERS
                    + " stickers, has " + files.size());
        }
        checkImage(resolver, identifier, tray, TRAY_SIZE, MAX_TRAY_BYTES);
        for (String file : files) {
            checkImage(resolver, identifier, file, STICKER_SIZE, MAX_STICKER_BYTES);
        }
    }

    private static void checkText(String what, String value) {
        if (TextUtils.isEmpty(value) || value.trim().isEmpty()) {
            throw new IllegalStateException(what + " is empty");
        }
        if (value.length() > MAX_TEXT_LENGTH) {
            throw new IllegalStateException(what + " is longer than " + MAX_TEXT_LENGTH);
        }
    }

    private static void checkImage(ContentResolver resolver, String identifier, String file, int size, long maxBytes)
            throws IOException {
        byte[] bytes;
        try (InputStream in = resolver.openInputStream(StickerContentUris.getImageUri(identifier, file))) {
            if (in == null) {
                throw new IllegalStateException("cannot open " + file);
            }
            bytes = readAll(in);
        }
        if (bytes.length > maxBytes) {
            throw new IllegalStateException(file + " is over " + maxBytes / 1024 + " KB");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (options.outWidth != size || options.outHeight != size) {
            throw new IllegalStateException(file + " must be " + size + "x" + size + ", is "
                    + options.outWidth + "x" + options.outHeight);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
