/*
 * Every access goes through synchronized static methods over one shared list and a loaded flag.
 * init loads at most once until reset clears both. getPack and addPack search by identifier in
 * list order. Callers of getAllPacks share the list itself, so iterating it while another thread
 * adds a pack is unguarded.
 */
package repository;

import android.content.Context;

import com.fenvatro.appstatussaver.wastickers.stickermaker.WhatsAppBasedCode.StickerPack;

import java.util.ArrayList;

/**
 * The sticker store's packs, kept in memory and loaded once from what StickerPackUpdater saved.
 * getAllPacks hands out the live list: the store screen keeps it and sees packs added later.
 */
public final class StickerPackRepository {
    private static final ArrayList<StickerPack> packs = new ArrayList<>();
    private static boolean loaded;

    private StickerPackRepository() {
    }

    public static synchronized void init(Context context) {
        if (!loaded) {
            // The flag is set before loading, so a load that yields nothing, from a missing or
            // unreadable file, still counts as done and is not retried until reset.
            loaded = true;
            packs.addAll(StickerPackUpdater.loadPacks(context));
        }
    }

    /** Null when no pack has that identifier. */
    public static synchronized StickerPack getPack(String identifier) {
        for (StickerPack pack : packs) {
            // A linear scan where the first match wins. Identifiers stay unique because addPack
            // replaces before adding.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    public static synchronized ArrayList<StickerPack> getAllPacks() {
        return packs;
    }

    /** Adds the pack, replacing one with the same identifier. */
    public static synchronized void addPack(StickerPack pack) {
        // A new identifier makes getPack return null, and removing null removes nothing. A
        // replacement goes to the end of the list, not the old position.
        packs.remove(getPack(pack.identifier));
        packs.add(pack);
    }

    /** Forgets the packs in memory (not the saved file), so the next init reloads them. */
    public static synchronized void reset() {
        packs.clear();
        loaded = false;
    }
}
