/*
 * Answers two kinds of question through the PackageManager and the messengers' own providers.
 * Install checks ask the package manager for an enabled application entry. Pack checks build the
 * messenger's whitelist authority from its package name, confirm that provider resolves, and query
 * it with the app's custom-pack provider authority and the pack identifier. validateStickerPack
 * combines the answers of both apps.
 */
package com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.fenvatro.appstatussaver.sticker.ui.sticker.provider.StickerContentProvider;

/**
 * Checks around the two messenger apps: whether the consumer app (com.whatsapp) or the business
 * app (com.whatsapp.w4b) is installed and whether one of them already added a pack (its
 * sticker_whitelist_check provider).
 */
public final class StickerPackValidator {

    public static final String whatsAppPackage = "com.whatsapp";
    public static final String businessPackage = "com.whatsapp.w4b";

    /**
     * Appended to a messenger's package name to form its provider authority, e.g.
     * com.whatsapp.provider.sticker_whitelist_check for the consumer app.
     */
    private static final String WHITELIST_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String WHITELIST_PATH = "is_whitelisted";
    /**
     * Column read from the first row of the answer, where 1 means the pack is present.
     */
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
            // Flags 0 asks for the basic entry only. An app that is installed but disabled counts
            // as not installed.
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
        // Resolving the authority first means a messenger that is absent, or lacks this provider,
        // answers false without any query.
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                .appendPath(WHITELIST_PATH)
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null cursor, an empty cursor or any result other than 1 all mean not added. A
            // cursor without the result column makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(WHITELIST_RESULT)) == 1;
        }
    }

    /** True when the pack is already added to the messenger or to its business app. */
    public static boolean validateStickerPack(Context context, String identifier) {
        // Short-circuits: the business app is queried only when the consumer app does not report
        // the pack.
        return isPackInstalledInWhatsApp(context, identifier) || isPackInstalledInBusiness(context, identifier);
    }
}
