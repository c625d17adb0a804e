/*
 * Pack files live under the app's private files directory. getFolderSize and deleteFile both walk
 * a folder recursively, and both treat a plain file as a leaf because listFiles returns null for
 * it.
 */
package util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Files of the custom sticker packs: the root folder that holds one folder per pack identifier,
 * a pack folder's size as text, and deletion of a file or a whole folder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The stickers root with a trailing slash, so callers append the pack identifier. */
    public static String getStickersRoot(Context context) {
        return new File(context.getFilesDir(), "stickers").getAbsolutePath() + "/";
    }

    /** Total size of the files under path as "0 B", "12.3 KB" or "1.5 MB". */
    public static String getFolderSize(String path) {
        double size = sizeOf(new File(path));
        // Example: 1023 gives "1023 B", 1536 gives "1.5 KB" and 1572864 gives "1.5 MB". Locale.US
        // keeps the decimal point a dot.
        if (size < 1024) {
            return (long) size + " B";
        }
        size /= 1024;
        if (size < 1024) {
            return String.format(Locale.US, "%.1f KB", size);
        }
        return String.format(Locale.US, "%.1f MB", size / 1024);
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A file that was already gone counts as deleted. A child that could not be removed leaves
        // the folder non-empty, so the folder's delete fails and false is returned.
        return file.delete() || !file.exists();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += sizeOf(child);
        }
        return total;
    }
}
