/*
 * Holds app-wide static storage state: the folder that saved statuses go into and the tap counter
 * that AdCounter inherits. The folder path is built afresh on every call from the public DCIM
 * directory.
 */
package app.statussaver;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Storage of the status saver: its folder, and the tap counter shared by every screen. */
public class StatusSaverStorage {

    /** The tap counter shared by every screen: the fourth counted tap shows an interstitial. */
    public static int tapCount = 1;

    /**
     * The path of the Status Saver folder, DCIM/Status Saver on the shared storage, where saved
     * statuses are copied (MediaFileUtils.saveStatus creates it) and listed from. The same for
     * every context.
     */
    public static String getStatusSaverFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Status Saver").getPath();
    }
}
