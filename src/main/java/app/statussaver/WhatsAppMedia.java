/*
 * Locates the messengers' status folders and reads them through the Storage Access Framework. The
 * two prefix getters check the file system for the Android/media layout and give the URL-encoded
 * path to place after primary%3A when asking for a tree. getStatusDocuments collects candidate
 * trees, the one stored in WaPreferences first and then every persisted grant, and has find walk
 * each one to the newer and then the older .Statuses path; the first directory found is listed.
 * find matches the tree's document id against the storage path and descends one name at a time.
 */
package app.statussaver;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the messengers keep their media: the folder names and the statuses under a granted
 * document tree. A tree may be granted at any folder above the `.Statuses` folder, in the
 * Android/media layout or in the older one at the storage root.
 */
public final class WhatsAppMedia {

    /** The WhatsApp folder name, under Android/media/com.whatsapp or at the storage root. */
    public static final String whatsAppName = "WhatsApp";

    private static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";
    private static final String BUSINESS_NAME = "WhatsApp Business";

    private WhatsAppMedia() {
    }

    /** The encoded path, after "primary%3A", of the folder to ask a WhatsApp tree for. */
    public static String getWhatsAppMediaPrefix() {
        return mediaPrefix("com.whatsapp", whatsAppName);
    }

    /** The encoded path, after "primary%3A", of the folder to ask a WhatsApp Business tree for. */
    public static String getBusinessMediaPrefix() {
        return mediaPrefix(BUSINESS_PACKAGE, BUSINESS_NAME);
    }

    private static String mediaPrefix(String packageName, String name) {
        File media = new File(Environment.getExternalStorageDirectory(),
                "Android/media/" + packageName + "/" + name + "/Media");
        // For the newer layout only the encoded "Android/media/" part is returned; for the older
        // one the whole folder is, since Uri.encode escapes slash and space:
        // "WhatsApp%2FMedia%2F", or "WhatsApp%20Business%2FMedia%2F" for Business.
        return media.isDirectory() ? "Android%2Fmedia%2F" : Uri.encode(name + "/Media/");
    }

    /**
     * The documents of the messenger's `.Statuses` folder, read through the tree stored in
     * WaPreferences or any other persisted tree grant that holds that folder; empty without one.
     */
    public static DocumentFile[] getStatusDocuments(Context context, String packageName) {
        // Any package other than the Business one is looked up under the WhatsApp folder name.
        String name = BUSINESS_PACKAGE.equals(packageName) ? BUSINESS_NAME : whatsAppName;
        // The Android/media path comes first, so when a tree holds both layouts the newer one
        // wins.
        String[] paths = {"Android/media/" + packageName + "/" + name + "/Media/.Statuses", name + "/Media/.Statuses"};
        List<Uri> trees = new ArrayList<>();
        String stored = WaPreferences.getTreeUri(context);
        if (!stored.isEmpty()) {
            trees.add(Uri.parse(stored));
        }
        // The stored tree may appear again among the grants; it is then tried twice with the same
        // result.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            trees.add(permission.getUri());
        }
        for (Uri tree : trees) {
            for (String path : paths) {
                DocumentFile folder = find(context, tree, path);
                if (folder != null && folder.isDirectory()) {
                    // Trees are tried in list order and paths in array order; the first directory
                    // found ends the search.
                    return folder.listFiles();
                }
            }
        }
        return new DocumentFile[0];
    }

    /** Walks down from the tree's root to the folder at the given storage path, or null. */
    private static DocumentFile find(Context context, Uri tree, String path) {
        String root;
        try {
            // Persisted grants can include URIs that are not trees; getTreeDocumentId rejects
            // them, and those are skipped.
            root = DocumentsContract.getTreeDocumentId(tree);
        } catch (IllegalArgumentException notATree) {
            return null;
        }
        // Keeps the part after the volume: "primary:Android/media" gives "Android/media", and
        // "primary:" gives "", a grant at the storage root.
        root = root.substring(root.indexOf(':') + 1);
        String rest;
        if (root.isEmpty()) {
            rest = path;
        } else if (root.equals(path)) {
            rest = "";
        } else if (path.startsWith(root + "/")) {
            rest = path.substring(root.length() + 1);
        } else {
            return null;
        }
        DocumentFile folder = DocumentFile.fromTreeUri(context, tree);
        // An empty rest splits into one empty part, which is skipped, so the tree's root itself is
        // returned. Once findFile misses and gives null, the remaining parts are skipped and null
        // is returned.
        for (String part : rest.split("/")) {
            if (folder != null && !part.isEmpty()) {
                folder = folder.findFile(part);
            }
        }
        return folder;
    }
}
