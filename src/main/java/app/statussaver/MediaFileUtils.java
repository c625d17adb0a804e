/*
 * Static helpers for status media. saveStatus turns a path into a URI, copies its bytes into the
 * folder StatusSaverStorage names, records the copy in lastPath and asks the media scanner to
 * index it. The share methods build ACTION_SEND or ACTION_SEND_MULTIPLE intents with a read grant,
 * turning plain paths into content URIs through shareUri, and launch them in a chooser through
 * start. A permission check, a regex helper, a package check and a locale switch sit alongside.
 */
package app.statussaver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Status files: permissions, saving a status into the Status Saver folder and sharing. A status
 * path is a document URI string from the granted tree or a plain path in the Status Saver folder.
 */
public final class MediaFileUtils {

    /** The request code of the storage permission request. */
    public static final int storagePermissionRequestCode = 21;

    /**
     * Both entries end with _EXTERNAL_STORAGE, so from Android 13 lacksPermissions skips them and
     * answers false for this list.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The file last saved by saveStatus; the video player's fallback when it gets no path. */
    public static String lastPath;

    /**
     * Anchored at the end and case-insensitive: "clip.MP4" matches but "clip.mp4.jpg" does not;
     * "mpe?g" takes both mpg and mpeg.
     */
    private static final Pattern VIDEO = Pattern.compile(
            "\\.(mp4|3gp|m4v|mkv|webm|avi|mov|flv|wmv|mpe?g)$", Pattern.CASE_INSENSITIVE);
    private static final String WHATSAPP = "com.whatsapp";

    private MediaFileUtils() {
    }

    /**
     * True when one of the permissions is still missing, so the caller asks again. Storage
     * permissions are left out from Android 13, which never grants them (statuses are read
     * through the document tree there).
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Only the storage permissions are skipped; any other permission in the array is still
            // checked on every version.
            if (permission.endsWith("_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** The first group of the pattern's first match in the text, or "" when it does not match. */
    public static String extractGroup(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // group(1) is null when the group took no part in the match, and then "" is returned. The
        // regex needs at least one group. For example extractGroup("v=12", "v=(\\d+)") gives "12".
        return matcher.find() && matcher.group(1) != null ? matcher.group(1) : "";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException is the only way the package manager reports a missing package,
            // so it maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the path (or document URI) ends with a video extension, in any case. */
    public static boolean isVideo(Context context, String path) {
        return VIDEO.matcher(path).find();
    }

    /**
     * Copies the status into the Status Saver folder under its own name and has the media
     * scanner index the copy. Returns false when the status cannot be read or written.
     */
    public static boolean saveStatus(Context context, String path) {
        Uri uri = toUri(path);
        String name = uri.getLastPathSegment();
        // A document URI's last segment holds a whole document id, so the file name is cut after
        // its last '/' or ':'. For example "primary:WhatsApp/Media/.Statuses/a.jpg" gives "a.jpg",
        // while a plain file's segment "a.jpg" has neither mark and is kept whole.
        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf(':')) + 1);
        File folder = new File(StatusSaverStorage.getStatusSaverFolder(context));
        File copy = new File(folder, name);
        boolean isFile = "file".equals(uri.getScheme());
        // FileOutputStream empties its file on opening, so copying a file onto itself would
        // destroy it; a status already in the folder counts as saved.
        if (isFile && new File(uri.getPath()).equals(copy)) {
            return true;
        }
        // mkdirs may fail when the folder cannot be created, and then nothing is copied.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        // Both streams are closed by try-with-resources whatever happens. A null stream from the
        // resolver fails at the first read and, like any read or write error, ends in the catch.
        try (InputStream in = isFile ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // lastPath changes only after a full copy, so a failed save leaves the previous value.
        lastPath = copy.getPath();
        // The scan runs in the background with no callback, so the copy may reach the gallery a
        // moment after true is returned.
        MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, null, null);
        return true;
    }

    /** Offers the status to any app that takes an image or a video. */
    public static void shareSingle(Context context, boolean isVideo, String path) {
        start(context, Intent.createChooser(sendIntent(context, isVideo, path), "Share via"));
    }

    /** Reposts the status: straight to WhatsApp when it is installed, else like shareSingle. */
    public static void shareMedia(Context context, boolean isVideo, String path) {
        Intent send = sendIntent(context, isVideo, path);
        if (isPackageInstalled(context, WHATSAPP)) {
            // setPackage limits the chooser to WhatsApp's own targets.
            send.setPackage(WHATSAPP);
        }
        start(context, Intent.createChooser(send, "Repost via"));
    }

    /** Offers all the given statuses at once; does nothing for an empty list. */
    public static void shareMultiple(Context context, ArrayList<Uri> uris) {
        if (uris.isEmpty()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A batch may mix images and videos, so no narrower type fits.
        send.setType("*/*");
        send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(send, "Share via"));
    }

    /** Switches the context's resources (and the default locale) to the language code. */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not only for this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Intent sendIntent(Context context, boolean isVideo, String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(isVideo ? "video/*" : "image/*");
        send.putExtra(Intent.EXTRA_STREAM, shareUri(context, path));
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send;
    }

    private static void start(Context context, Intent chooser) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The URI another app is given: a document URI string as it is, a plain path through the
     * app's FileProvider (from Android 7 a file URI may not leave the app).
     */
    public static Uri shareUri(Context context, String path) {
        Uri uri = Uri.parse(path);
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // file, or getUriForFile throws IllegalArgumentException.
        return uri.getScheme() == null ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)) : uri;
    }

    /** A document URI string as it is, a plain path as a file URI. */
    private static Uri toUri(String path) {
        Uri uri = Uri.parse(path);
        // Unlike shareUri, this may give a file URI, because the URI is only opened inside the
        // app.
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }
}
