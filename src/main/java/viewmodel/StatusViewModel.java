/*
 * loadStatuses hands the application context to a new thread, which lists files or documents,
 * drops .nomedia entries, sorts by modification time and posts the list. getStatuses and
 * getStatusList make the same call. Every call returns the same LiveData, so each load replaces
 * the previous list, and when loads overlap, the thread that posts last wins.
 */
package viewmodel;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import app.statussaver.StatusSaverStorage;
import app.statussaver.WhatsAppMedia;
import model.StatusItem;

/**
 * The statuses of one messenger package, read from its granted document tree, or the saved ones
 * of the Status Saver folder for the key "Status Saver": newest first, without `.nomedia`. Each
 * load reads on a background thread and posts the list to the same LiveData.
 */
public class StatusViewModel extends ViewModel {

    /** The key that lists the Status Saver folder instead of a messenger's statuses. */
    public static final String SAVED = "Status Saver";

    private final MutableLiveData<ArrayList<StatusItem>> statuses = new MutableLiveData<>();

    public LiveData<ArrayList<StatusItem>> loadStatuses(Context context, String key) {
        // The application context outlives the screen, so the thread holds no reference to the
        // calling activity.
        Context app = context.getApplicationContext();
        new Thread(() -> statuses.postValue(read(app, key))).start();
        return statuses;
    }

    public LiveData<ArrayList<StatusItem>> getStatuses(Context context, String key) {
        return loadStatuses(context, key);
    }

    public LiveData<ArrayList<StatusItem>> getStatusList(Context context, String key) {
        return loadStatuses(context, key);
    }

    private static ArrayList<StatusItem> read(Context context, String key) {
        ArrayList<StatusItem> items = new ArrayList<>();
        // Keyed by object identity, so two items that are equal by equals still keep their own
        // times.
        Map<StatusItem, Long> modified = new IdentityHashMap<>();
        if (SAVED.equals(key)) {
            File[] files = new File(StatusSaverStorage.getStatusSaverFolder(context)).listFiles(File::isFile);
            // listFiles gives null when the folder is missing or unreadable, which becomes an
            // empty list; the isFile filter leaves out subfolders.
            for (File file : files == null ? new File[0] : files) {
                add(items, modified, file.getPath(), file.lastModified());
            }
        } else {
            for (DocumentFile document : WhatsAppMedia.getStatusDocuments(context, key)) {
                add(items, modified, document.getUri().toString(), document.lastModified());
            }
        }
        // Newest first: with times 100 and 200, the item at 200 comes first.
        items.sort((a, b) -> Long.compare(modified.get(b), modified.get(a)));
        return items;
    }

    private static void add(ArrayList<StatusItem> items, Map<StatusItem, Long> modified, String path, long time) {
        if (!path.endsWith(".nomedia")) {
            StatusItem item = new StatusItem(path);
            items.add(item);
            modified.put(item, time);
        }
    }
}
