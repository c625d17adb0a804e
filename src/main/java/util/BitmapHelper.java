/*
 * Gives the editor a bitmap it may draw on. With zero or negative padding it is a direct mutable
 * copy; otherwise it is a larger blank canvas with the source inset.
 */
package util;

import android.graphics.Bitmap;

/**
 * Copies bitmaps for the image editor; used through {@link #INSTANCE}.
 */
public final class BitmapHelper {

    public static final BitmapHelper INSTANCE = new BitmapHelper();

    private BitmapHelper() {
    }

    /** A mutable ARGB_8888 copy of the bitmap, with a transparent border of padding px. */
    public Bitmap copy(Bitmap source, int padding) {
        if (padding <= 0) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Example: 100x50 with padding 8 gives 116x66, with the source drawn at (8,8).
        Bitmap out = Bitmap.createBitmap(source.getWidth() + 2 * padding,
                source.getHeight() + 2 * padding, Bitmap.Config.ARGB_8888);
        new android.graphics.Canvas(out).drawBitmap(source, padding, padding, null);
        return out;
    }
}
