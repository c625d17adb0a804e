/*
 * Turns picked or edited images into pack files. source picks the pack-folder file or the image
 * link, decode opens it twice to downsample, fitSquare centres it on a square canvas, compress
 * lowers quality until it fits, and write stores the bytes. Every public method builds its path
 * through packFolder, so all of a pack's files land in the stickers root plus the identifier, and
 * the folder is created on demand. createTrayImage and save report failure by returning null,
 * while saveStickerImages updates each Sticker in place and reports through the status LiveData.
 */
package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.fenvatro.appstatussaver.sticker.ui.custom.pack.PackSaveStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import model.SavedImageResult;
import model.Sticker;
import util.FileUtils;
import utils.IdGenerator;

/**
 * Writes a custom pack's images into its folder under {@link FileUtils#getStickersRoot}, in the
 * messenger's sticker format: each sticker a 512x512 WebP of at most 100 KB, the tray a 96x96 PNG
 * of at most 50 KB. Images are scaled to fit and centred on a transparent square.
 */
public final class ImageSaver {

    public static final int STICKER_SIZE = 512;
    public static final int TRAY_SIZE = 96;
    /**
     * These are the limits compress works against. WebP is retried at lower quality until it fits,
     * but if even quality 10 is over the limit, those last bytes are still written.
     */
    public static final int MAX_STICKER_BYTES = 100 * 1024;
    public static final int MAX_TRAY_BYTES = 50 * 1024;
    public static final String TRAY_FILE_NAME = "tray_image.png";

    private ImageSaver() {
    }

    /**
     * Makes the tray image from the sticker's image and returns its file name, or null when the
     * image cannot be read.
     */
    public static String createTrayImage(String identifier, Sticker sticker, Context context) {
        try {
            // The tray is drawn from the same source as a sticker, so a file already stored in the
            // pack folder is preferred over the original link.
            Bitmap tray = fitSquare(decode(context, source(context, identifier, sticker)), TRAY_SIZE);
            // PNG gets a single pass, because compress stops after the first PNG attempt whatever
            // its size.
            byte[] png = compress(tray, Bitmap.CompressFormat.PNG, MAX_TRAY_BYTES);
            write(new File(packFolder(context, identifier), TRAY_FILE_NAME), png);
            return TRAY_FILE_NAME;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes every sticker not yet stored as a WebP file in the pack folder and sets its file
     * name and path. Progress goes to status as "n%" (never 100%, which the caller posts once the
     * pack is stored); an unreadable image posts its error and the sticker keeps no file.
     */
    public static void saveStickerImages(String identifier, List<Sticker> stickers, Context context,
                                         MutableLiveData<PackSaveStatus> status) {
        File folder = packFolder(context, identifier);
        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            String name = sticker.getImageFileName();
            // Example: "cat.png" becomes "cat.webp", "a.b.jpg" becomes "a.b.webp", a name without
            // a dot just gains ".webp", and a sticker with no name gets a new random id.
            String webpName = name == null ? IdGenerator.newId() + ".webp"
                    : name.replaceFirst("\\.[^.]*$", "") + ".webp";
            File out = new File(folder, webpName);
            // Re-encoding is skipped only when all three conditions hold. A stored sticker whose
            // file is missing, or whose name is not yet WebP, is rebuilt from its source.
            if (!(sticker.isPersisted() && webpName.equals(name) && out.exists())) {
                try {
                    // The old file is also the decode source when it exists. So it is deleted only
                    // after the new WebP has been written, and only when the name changed, e.g.
                    // "cat.png" once "cat.webp" exists.
                    File old = name != null ? new File(folder, name) : null;
                    Bitmap image = fitSquare(decode(context, source(context, identifier, sticker)), STICKER_SIZE);
                    write(out, compress(image, webpFormat(), MAX_STICKER_BYTES));
                    if (old != null && !old.equals(out)) {
                        FileUtils.deleteFile(old);
                    }
                } catch (IOException e) {
                    if (status != null) {
                        status.postValue(new PackSaveStatus(false, "Sticker " + (i + 1) + ": " + e.getMessage()));
                    }
                    // Skips the bookkeeping below, so a failed sticker keeps its old name and
                    // path, is not marked saved and posts no progress.
                    continue;
                }
            }
            sticker.setImageFileName(webpName);
            sticker.setFilePath(out.getAbsolutePath());
            sticker.setSaved(true);
            if (status != null) {
                // This is an integer percent over one more step than there are stickers: with 3
                // stickers the values are 25%, 50% and 75%.
                status.postValue(new PackSaveStatus(false, (i + 1) * 100 / (stickers.size() + 1) + "%"));
            }
        }
    }

    /**
     * Writes an edited image as a new sticker WebP in the pack's folder and returns its path and
     * file URI, or null when it cannot be written.
     */
    public static SavedImageResult save(String identifier, Bitmap bitmap, Context context) {
        try {
            // A fresh random name per call, so saving another edit never overwrites an earlier
            // sticker file.
            File out = new File(packFolder(context, identifier), IdGenerator.newId() + ".webp");
            write(out, compress(fitSquare(bitmap, STICKER_SIZE), webpFormat(), MAX_STICKER_BYTES));
            return new SavedImageResult(out.getAbsolutePath(), Uri.fromFile(out).toString());
        } catch (IOException e) {
            return null;
        }
    }

    private static File packFolder(Context context, String identifier) {
        // The root already ends in a slash, so this is root plus identifier. A folder that cannot
        // be made surfaces later as an IOException from write.
        File folder = new File(FileUtils.getStickersRoot(context) + identifier);
        folder.mkdirs();
        return folder;
    }

    /** The sticker's file in the pack folder when it has one there, else its picked image link. */
    private static String source(Context context, String identifier, Sticker sticker) {
        if (sticker.getImageFileName() != null) {
            File file = new File(FileUtils.getStickersRoot(context) + identifier, sticker.getImageFileName());
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return sticker.getImageLink();
    }

    private static Bitmap decode(Context context, String link) throws IOException {
        if (link == null) {
            throw new IOException("no image");
        }
        // This first pass reads only the size. The stream is opened again below because this pass
        // has consumed it.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, link)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while both sides would still be at least 512 after another
        // halving. A 3000x2000 image stops at 2 (1500x1000), since 4 would give 750x500. The tray
        // decode uses the same 512 floor.
        while (bounds.outWidth / (options.inSampleSize * 2) >= STICKER_SIZE
                && bounds.outHeight / (options.inSampleSize * 2) >= STICKER_SIZE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = open(context, link)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot read. That becomes an IOException, so
            // callers treat it like a missing file.
            if (bitmap == null) {
                throw new IOException("cannot decode " + link);
            }
            return bitmap;
        }
    }

    private static InputStream open(Context context, String link) throws IOException {
        if (link.startsWith("/")) {
            return new FileInputStream(link);
        }
        InputStream in = context.getContentResolver().openInputStream(Uri.parse(link));
        if (in == null) {
            throw new IOException("cannot open " + link);
        }
        return in;
    }

    private static Bitmap fitSquare(Bitmap source, int size) {
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // One scale for both axes keeps the aspect ratio: 1500x1000 into 512 gives 512x341 at top
        // offset 85. Smaller images are scaled up the same way.
        float scale = Math.min((float) size / source.getWidth(), (float) size / source.getHeight());
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        int left = (size - width) / 2;
        int top = (size - height) / 2;
        new Canvas(square).drawBitmap(source, null, new Rect(left, top, left + width, top + height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return square;
    }

    /** Compresses at falling quality until the bytes fit under max (PNG ignores quality). */
    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format, int max) throws IOException {
        byte[] bytes = null;
        // Up to nine tries, quality 90 down to 10. bytes is set after the first try, so the result
        // is never null.
        for (int quality = 90; quality >= 10; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("cannot compress as " + format);
            }
            bytes = out.toByteArray();
            if (bytes.length <= max || format == Bitmap.CompressFormat.PNG) {
                break;
            }
        }
        return bytes;
    }

    @SuppressWarnings("deprecation")
    private static Bitmap.CompressFormat webpFormat() {
        // WEBP is deprecated from API 30, where WEBP_LOSSY keeps the same quality-driven lossy
        // encoding.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
