/*
 * Checks two screens that set a single view as their content: the settings language list and the
 * messenger web screen. Each test builds the activity and takes that view as the first child of
 * android.R.id.content.
 */
package com.fenvatro.appstatussaver.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvatro.appstatussaver.status.activities.Settings_new;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.statussaver.WaPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndWebTest {

  @Test
  public void chosenLanguageIsStoredAndApplied() {
    Settings_new settings = Robolectric.buildActivity(Settings_new.class).setup().get();
    ListView languages = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content))
        .getChildAt(0);
    // Clicks position 1; the assertions show that it selects "es", which is both stored in
    // WaPreferences and applied to the activity's configuration locale.
    languages.performItemClick(null, 1, 1);
    assertEquals("es", WaPreferences.getLanguage(settings));
    assertEquals("es", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  @Test
  public void webScreenLoadsTheMessengersWebAddress() {
    WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
    WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    // The page loads during setup, with JavaScript enabled.
    assertEquals("https://web.whatsapp.com/", shadowOf(view).getLastLoadedUrl());
    assertTrue(view.getSettings().getJavaScriptEnabled());
  }
}
