/*
 * Reads string resources by name through ResourceUtils and StringResourceValueReader, and checks
 * GoogleAppId's lookups against the test app's resources.
 */
package app.measurement.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.internal.StringResourceValueReader;

@RunWith(RobolectricTestRunner.class)
public class GoogleAppIdTest {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void readsStringsByNameFromTheResourcePackage() {
    assertEquals("com.fenvatro.appstatussaver", ResourceUtils.getResourcePackageName(context));
    assertEquals("App Status Saver",
        ResourceUtils.getStringResource("app_name", context.getResources(), context.getPackageName()));
    assertEquals("App Status Saver", new StringResourceValueReader(context).getString("app_name"));
    // With these null and empty arguments both app-id lookups return null.
    assertNull(GoogleAppId.getGoogleAppId(context, null, ""));
    assertNull(GoogleAppId.getGoogleAppIdDeprecated(context, null));
  }

  @Test
  public void lookupStopsAtTheShorterArrayAndMatchesNullTargets() {
    // Keys and values pair by index and the scan stops at the shorter array, so "c" at index 3 has
    // no value; "a" gives "1" because the first match wins, and a null target matches the null key
    // at index 1.
    String[] keys = {"a", null, "a", "c"};
    String[] values = {"1", "2", "3"};
    assertEquals("1", GoogleAppId.lookupInArrays("a", keys, values));
    assertEquals("2", GoogleAppId.lookupInArrays(null, keys, values));
    assertNull(GoogleAppId.lookupInArrays("c", keys, values));
  }
}
