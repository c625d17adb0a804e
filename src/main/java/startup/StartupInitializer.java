/*
 * Runs the startup steps in a fixed order: AppInitializer.init first, then
 * StickerStorage.configure, which reads the stored pack server address.
 */
package startup;

import android.content.Context;

import init.AppInitializer;
import v7.StickerStorage;

/**
 * Runs what the sticker store needs before its first screen: the image pipeline and the pack
 * server address.
 */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void initialize(Context context) {
        AppInitializer.init(context);
        StickerStorage.configure(context);
    }
}
