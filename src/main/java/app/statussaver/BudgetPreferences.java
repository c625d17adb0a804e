/*
 * Wraps one private SharedPreferences file, budget_preferences, for reading and writing boolean
 * flags by key.
 */
package app.statussaver;

import android.content.Context;
import android.content.SharedPreferences;

/** Boolean flags kept across starts (subscribed, intro shown); a flag never set reads false. */
public class BudgetPreferences {

    private final SharedPreferences preferences;

    public BudgetPreferences(Context context) {
        preferences = context.getSharedPreferences("budget_preferences", Context.MODE_PRIVATE);
    }

    public boolean getPreference(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setPreference(String key, boolean value) {
        // apply() writes to disk in the background, but the new value is visible to later reads at
        // once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
