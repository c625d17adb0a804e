/*
 * Forwards NativeLoader's library requests to SoLoader's static methods, so code that loads native
 * libraries through NativeLoader uses SoLoader's sources.
 */
package com.facebook.soloader;

import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

import java.io.IOException;

public class NativeLoaderToSoLoaderDelegate implements NativeLoaderDelegate {
    @Override
    public boolean loadLibrary(String shortName, int flags) {
        // Only the skip-merged-JNI-onload bit is translated into SoLoader's flag; all other flag
        // bits are dropped, and 0 is passed when that bit is clear.
        return SoLoader.loadLibrary(shortName, (flags & SKIP_MERGED_JNI_ONLOAD) != 0 ? SoLoader.SOLOADER_SKIP_MERGED_JNI_ONLOAD : 0);
    }

    @Override
    public String getLibraryPath(String libName) throws IOException {
        return SoLoader.getLibraryPath(libName);
    }

    @Override
    public int getSoSourcesVersion() {
        return SoLoader.getSoSourcesVersion();
    }
}
