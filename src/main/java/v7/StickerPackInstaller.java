/*
 * Serves the installed store packs to the sticker keyboard as JSON and removes single stickers on
 * request. getPackData initialises StickerPackRepository before reading it; deleteSticker does
 * not. deleteSticker writes all packs back through StickerPackUpdater after editing one. The
 * sticker name built in getPackData is the one deleteSticker later splits.
 */
package v7;

import android.content.Context;

import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerImage;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPack;
import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StoreStickerProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import repository.StickerPackRepository;
import repository.StickerPackUpdater;

/**
 * The sticker keyboard's view of the installed store packs. A sticker's name is
 * "<pack identifier>/<file name>".
 */
public final class StickerPackInstaller {
    private StickerPackInstaller() {
    }

    /** JSON array of packs: {identifier, name, stickers:[{name, uri}]}, uri a content:// link. */
    public static String getPackData(Context context) {
        StickerPackRepository.init(context);
        JSONArray packs = new JSONArray();
        try {
            for (StickerPack pack : StickerPackRepository.getAllPacks()) {
                JSONArray stickers = new JSONArray();
                for (StickerImage sticker : pack.getStickers()) {
                    // Example: pack "p1" with an image URI ending in "cat.webp" gives the name
                    // "p1/cat.webp".
                    stickers.put(new JSONObject().put("name", pack.identifier + "/" + sticker.getImageUri().getLastPathSegment())
                            .put("uri", StoreStickerProvider.stickerUri(pack, sticker).toString()));
                }
                packs.put(new JSONObject().put("identifier", pack.identifier).put("name", pack.name).put("stickers", stickers));
            }
        } catch (JSONException e) {
            // put can throw the checked JSONException, which is rethrown unchecked so the method
            // needs no throws clause.
            throw new IllegalStateException(e);
        }
        return packs.toString();
    }

    /** Removes the named sticker from its pack and saves the packs; unknown names are ignored. */
    public static void deleteSticker(Context context, String stickerName) {
        // Splits at the last slash, so an identifier may contain slashes but the file name may
        // not. A name with no slash finds no pack.
        int slash = stickerName.lastIndexOf('/');
        StickerPack pack = slash < 0 ? null : StickerPackRepository.getPack(stickerName.substring(0, slash));
        if (pack == null) {
            return;
        }
        String file = stickerName.substring(slash + 1);
        // Removing through the iterator keeps the loop valid. Every sticker with that file name is
        // removed, not just the first.
        for (Iterator<StickerImage> it = pack.getStickers().iterator(); it.hasNext(); ) {
            if (file.equals(it.next().getImageUri().getLastPathSegment())) {
                it.remove();
            }
        }
        // Runs whenever a pack was found, even when no sticker matched.
        StickerPackUpdater.savePacks(StickerPackRepository.getAllPacks(), context);
    }
}
