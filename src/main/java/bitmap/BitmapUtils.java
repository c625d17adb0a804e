/*
 * Converts drawables into bitmaps and reports how much memory a bitmap takes, for the image
 * editor.
 */
package bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the image editor.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The drawable's bitmap, or the drawable drawn at its intrinsic size (at least 1x1). */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy, so drawing on it changes the
            // drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a fixed size report -1, and createBitmap rejects sizes below 1, hence
        // the floor of 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getByteCount(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /** Bytes the bitmap's pixels take in memory. */
    public static int getBitmapSize(Bitmap bitmap) {
        // This can exceed getByteCount when a bitmap reuses a larger allocation than its current
        // pixels need.
        return bitmap.getAllocationByteCount();
    }
}
