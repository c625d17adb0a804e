/*
 * Subclasses supply onDraw, which runs on the worker thread against a fresh ARGB_8888 canvas, and
 * onComplete, which onPostExecute calls with that same bitmap. The view's size and its sticker
 * bank are both read inside doInBackground, on the worker thread.
 */
package widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers.StickerItem;
import com.fenvatro.appstatussaver.sticker.ui.image.edit.add.text_stickers.TextAndStickerView;

/**
 * Renders the stickers of a TextAndStickerView into one bitmap off the main thread. The first
 * image sticker is the image being edited: the result has its size, and parentMatrix maps view
 * coordinates onto it. Without an image sticker the result has the view's size. onComplete gets
 * the bitmap on the main thread.
 */
public abstract class StickerDrawer extends AsyncTask<Void, Void, Bitmap> {

    protected final Context context;
    private final TextAndStickerView stickerView;

    public StickerDrawer(Context context, TextAndStickerView stickerView) {
        this.context = context;
        this.stickerView = stickerView;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        // Left as identity when no image sticker exists, so onDraw then maps view coordinates one
        // to one.
        Matrix parentMatrix = new Matrix();
        int width = stickerView.getWidth();
        int height = stickerView.getHeight();
        for (StickerItem item : stickerView.getBank().values()) {
            if (item.getType() == StickerItem.TYPE_IMAGE) {
                // Inverting the sticker's matrix turns view positions into pixels of the sticker's
                // own bitmap; only the first image sticker in the bank's iteration order counts.
                item.matrix.invert(parentMatrix);
                width = item.bitmap.getWidth();
                height = item.bitmap.getHeight();
                break;
            }
        }
        // Bitmap.createBitmap throws for a zero width or height, as with a view not yet laid out
        // and no image sticker.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(result), parentMatrix);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onComplete(bitmap);
    }

    public abstract void onDraw(Canvas canvas, Matrix parentMatrix);

    public abstract void onComplete(Bitmap bitmap);
}
