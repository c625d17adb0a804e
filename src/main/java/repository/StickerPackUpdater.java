/*
 * savePacks writes each pack's identifier, name, publisher, tray file, expected count, animated
 * and added flags, and every sticker's image URI as a string. loadPacks reads the same keys back,
 * rebuilds each pack and re-adds its stickers from those URIs, so key names must match on both
 * sides. savePacks is synchronized, so two saves cannot interleave; loadPacks is not.
 */
package repository;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerImage;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists the store's packs as JSON in the app's files folder (store_packs.json), so they are
 * there on the next start.
 */
public final class StickerPackUpdater {
    private static final String FILE = "store_packs.json";

    private StickerPackUpdater() {
    }

    public static synchronized void savePacks(List<StickerPack> packs, Context context) {
        try {
            JSONArray array = new JSONArray();
            for (StickerPack pack : packs) {
                JSONArray stickers = new JSONArray();
                // pack.getStickers() must not be null here. Each sticker is stored only as its URI
                // string, so nothing else a sticker holds is saved.
                for (StickerImage sticker : pack.getStickers()) {
                    stickers.put(sticker.getImageUri().toString());
                }
                array.put(new JSONObject().put("identifier", pack.identifier).put("name", pack.name)
                        .put("publisher", pack.publisher).put("tray_image_file", pack.trayImageFile)
                        .put("expected", pack.getExpectedStickerCount()).put("animated", pack.animated)
                        .put("added", pack.isAdded()).put("stickers", stickers));
            }
            // Any exception, from building the JSON or writing it, is logged and dropped, and the
            // caller is not told.
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE))) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.w("StickerPackUpdater", "save: " + e);
        }
    }

    /** The saved packs, or none when nothing was saved or the file is unreadable. */
    static List<StickerPack> loadPacks(Context context) {
        List<StickerPack> result = new ArrayList<>();
        File file = new File(context.getFilesDir(), FILE);
        // A first run with no file gives an empty list, so StickerPackRepository.init adds no
        // packs.
        if (!file.exists()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // tray_image_file is read with optString, so a missing key gives an empty string.
                // The other keys use get methods and throw when absent.
                StickerPack pack = new StickerPack(o.getString("identifier"), o.getString("name"), o.getString("publisher"),
                        o.getInt("expected"), context, o.getBoolean("animated"), o.optString("tray_image_file"));
                pack.setAdded(o.getBoolean("added"));
                JSONArray stickers = o.getJSONArray("stickers");
                for (int j = 0; j < stickers.length(); j++) {
                    pack.addSticker(Uri.parse(stickers.getString(j)), context);
                }
                result.add(pack);
            }
        } catch (Exception e) {
            // One bad entry ends the loop, so packs after it are dropped while those before it are
            // still returned.
            Log.w("StickerPackUpdater", "load: " + e);
        }
        return result;
    }
}
