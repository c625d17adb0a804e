package app.statussaver;

/** Storage of the status saver. */
public class StatusSaverStorage {

    /** The tap counter shared by every screen: the fourth counted tap shows an interstitial. */
    public static int storageVersion = 1;
}
