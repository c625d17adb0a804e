package app.measurement.ipc;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

public final class ResourceUtils {

  public static final String getStringResource(
      String name,
      Resources resources,
      String packageName
  ) {
    // getIdentifier returns 0 for an unknown name, which yields null without calling getString.
    int identifier = resources.getIdentifier(name, "string", packageName);

    String result = null;
    if (identifier != 0) {
      try {
        result = resources.getString(identifier);
      } catch (Resources.NotFoundException e) {
        return null;
      }
    }

    return result;
  }

  /** Resolves the package holding the resources, falling back to the context's package name. */
  public static String getResourcePackageName(Context context) {
    String packageName;
    try {
      // Fails when that string is not in this context's resource table, in which case the
      // context's own package is used.
      packageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    } catch (Resources.NotFoundException e) {
      packageName = context.getPackageName();
    }
    return packageName;
  }
}
