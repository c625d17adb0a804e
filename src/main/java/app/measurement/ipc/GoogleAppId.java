package app.measurement.ipc;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.StringResourceValueReader;

public final class GoogleAppId {

  /**
   * Returns the google app id found in the resources of the specified package
   * or null if none can be found.
   */
  public static String getGoogleAppId(
      Context context,
      String ignored,
      String packageName
  ) {
    Preconditions.checkNotNull(context);

    // Both null and empty package names fall back to the resource package.
    if (TextUtils.isEmpty(packageName)) {
      packageName = ResourceUtils.getResourcePackageName(context);
    }

    // Returns null when no string named google_app_id exists in that package.
    return ResourceUtils.getStringResource(
        "google_app_id",
        context.getResources(),
        packageName
    );
  }

  @Deprecated
  public static String getGoogleAppIdDeprecated(
      Context context,
      String ignored
  ) {
    try {
      // A missing resource yields null rather than an exception.
      return new StringResourceValueReader(context).getString("google_app_id");
    } catch (Resources.NotFoundException e) {
      return null;
    }
  }

  /** Returns the value at the index of the first key equal to the target, or null. */
  public static String lookupInArrays(
      String target,
      String[] keys,
      String[] values
  ) {
    Preconditions.checkNotNull(keys);
    Preconditions.checkNotNull(values);
    // Stops at the shorter array, so extra keys or values are never matched. A null target matches
    // a null key, and the first match wins. Example: keys {"a","b","a"}, values {"1","2","3"},
    // target "a" gives "1".
    for (int i = 0; i < Math.min(keys.length, values.length); i++) {
      String key = keys[i];
      if (target == null && key == null || target != null && target.equals(key)) {
        return values[i];
      }
    }
    return null;
  }
}
