/*
 * Meant to be called before any Fresco view is inflated. It is synchronized so two callers cannot
 * race into initialization, and the hasBeenInitialized guard makes repeat calls leave Fresco
 * alone.
 */
package init;

import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * Starts the image pipeline once per process: SoLoader, then Fresco (whose SimpleDraweeView the
 * sticker rows inflate). The pipeline keeps images in Java buffers and uses no native code, so it
 * also starts where native libraries cannot load (as on a plain JVM); failures are logged.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        try {
            // A failure here is logged and not rethrown, so Fresco is still attempted.
            // SoLoader.init runs on every call.
            SoLoader.init(app, false);
        } catch (Throwable e) {
            Log.w("AppInitializer", "SoLoader: " + e);
        }
        // Skips a second Fresco initialization when an earlier call succeeded.
        if (!Fresco.hasBeenInitialized()) {
            try {
                Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                        .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                        .experiment().setNativeCodeDisabled(true).build());
            } catch (Throwable e) {
                Log.w("AppInitializer", "Fresco: " + e);
            }
        }
    }
}
