/*
 * Static accessors for the app's string settings in one private SharedPreferences file named after
 * the package with _preferences appended. Every call reopens the file through
 * preferences(context); writes use apply(), so they reach disk in the background but read back at
 * once.
 */
package app.statussaver;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/** The app's settings, kept in the default shared preferences: the granted document tree and the language. */
public final class WaPreferences {

    private static final String TREE_URI = "treeUri";
    private static final String LANGUAGE = "language";

    private WaPreferences() {
    }

    private static SharedPreferences preferences(Context context) {
        // Package name plus _preferences is the name of the default preferences file, so values
        // written here and through the default preferences are shared.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The document tree the user granted for the messenger's media, or "" before any grant. */
    public static String getTreeUri(Context context) {
        return preferences(context).getString(TREE_URI, "");
    }

    public static void setTreeUri(Context context, String treeUri) {
        preferences(context).edit().putString(TREE_URI, treeUri).apply();
    }

    /** The chosen language code; the device's language until one is chosen. */
    public static String getLanguage(Context context) {
        // The fallback is evaluated on each call, so until a language is stored the answer follows
        // the device's current language.
        return preferences(context).getString(LANGUAGE, Locale.getDefault().getLanguage());
    }

    /** Stores one string setting under the given key. */
    public static void putDefaultPreference(String key, String value, Context context) {
        // Any key may be written; a value stored under "language" is what getLanguage returns from
        // then on.
        preferences(context).edit().putString(key, value).apply();
    }
}
