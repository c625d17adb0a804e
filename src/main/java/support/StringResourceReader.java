package support;

import android.content.Context;
import android.content.res.Resources;

import app.measurement.ipc.ResourceUtils;

/** Reads string resources by name from the package that holds the app's resources. */
public class StringResourceReader {

  private final Resources resources;
  private final String packageName;

  public StringResourceReader(Context context) {
    Checks.checkNotNull(context);
    resources = context.getResources();
    packageName = ResourceUtils.getResourcePackageName(context);
  }

  /** Returns the string of that name, or null when the package has none. */
  public String getString(String name) {
    int identifier = resources.getIdentifier(name, "string", packageName);
    return identifier == 0 ? null : resources.getString(identifier);
  }
}
