package v7;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the sticker store's pack server lives. The address is the setting "pack_server_url" in the
 * "sticker_store" preferences; its default (string pack_server_url) points at this machine.
 * packListUrl is the index JSON, baseUrl and rootPath the folder holding "<id>_small/<file>.webp".
 */
public final class StickerStorage {
    public static final String PREFS = "sticker_store";
    public static final String KEY_SERVER = "pack_server_url";
    /**
     * These are mutable static fields. Until configure runs they hold a fixed local default, so
     * readers see the stored address only after startup has called it.
     */
    public static String baseUrl = "http://127.0.0.1:8765";
    public static String rootPath = baseUrl;
    public static String packListUrl = baseUrl + "/contents.json";

    private StickerStorage() {
    }

    /** Reads the server setting; a trailing slash is dropped. */
    public static void configure(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String server = prefs.getString(KEY_SERVER, context.getString(com.fenvatro.appstatussaver.R.string.pack_server_url));
        // Strips every trailing slash, so a value ending in "//" still joins as server plus
        // "/contents.json" without a double slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        baseUrl = server;
        // baseUrl and rootPath always hold the same address after this call.
        rootPath = server;
        packListUrl = server + "/contents.json";
    }
}
