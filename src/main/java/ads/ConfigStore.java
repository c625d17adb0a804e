package ads;

import android.content.Context;

public class ConfigStore {
    String fileName = "yourConfigFileName";
    Context context;

    ConfigStore(Context context) {
        this.context = context;
    }

    public String getValue(String key) {
        // Returns an empty string when the key is absent.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
