/*
 * Keeps in the private intro preferences file one boolean that tells whether the app is starting
 * for the first time.
 */
package app.statussaver;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers whether the intro slides have been shown. */
public class IntroPreferences {

    private static final String FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences preferences;

    public IntroPreferences(Context context) {
        preferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE);
    }

    /** True until setFirstTimeLaunch(false) is called. */
    public boolean isFirstTimeLaunch() {
        // The default of true makes a fresh install, with nothing stored yet, count as a first
        // launch.
        return preferences.getBoolean(FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean firstTime) {
        // Written with apply(), so the value can be read back at once while disk storage happens
        // in the background.
        preferences.edit().putBoolean(FIRST_TIME_LAUNCH, firstTime).apply();
    }
}
