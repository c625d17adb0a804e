package common;

import com.fenvatro.appstatussaver.R;

/** A resource known to be in the app's resource table, used to find the package that holds it. */
public final class CommonResources {

  public static final int referenceId = R.string.app_name;

  private CommonResources() {
  }
}
