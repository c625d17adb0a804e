/*
 * Drives AdManager under Robolectric against a real activity whose content holds a banner AdView
 * and a hidden native TemplateView, and checks what each ad path leaves behind: a child in the
 * banner, the template's visibility and the latest dialog for the interstitial. Subscription and
 * ad-free state are seeded through preferences before the manager is built, and loadAll replays
 * the same calls in every test so only that seeded state differs. The last test instead taps a
 * status row from StatusAdapter2 to check the tap counter that triggers interstitials.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.status.adapter.StatusAdapter2;
import app.statussaver.AdCounter;
import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;
import app.statussaver.StatusSaverStorage;
import model.StatusItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

  private Activity activity;
  private AdView banner;
  private TemplateView template;

  @Before
  public void setUp() {
    // setup() runs the activity through its full lifecycle so setContentView and view lookups
    // behave as on a device.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout root = new LinearLayout(activity);
    banner = new AdView(activity);
    // The id lets code that gets only the activity find this banner.
    banner.setId(R.id.adView);
    template = new TemplateView(activity, null);
    // Starts hidden so a successful native load shows up as a change to VISIBLE.
    template.setVisibility(View.GONE);
    root.addView(banner);
    root.addView(template);
    activity.setContentView(root);
  }

  @After
  public void tearDown() {
    // Passing null undoes the failure forced in failedNativeLoadHidesTheTemplate, since MobileAds
    // holds it statically across tests.
    MobileAds.failLoads(null);
  }

  private void loadAll(AdManager manager) {
    manager.loadBanner(activity);
    manager.loadNativeAd(activity, template);
    manager.showInterstitial();
    // Drains the main looper so ad-load callbacks posted by the calls above run before the second
    // showInterstitial.
    shadowOf(Looper.getMainLooper()).idle();
    manager.showInterstitial();
  }

  @Test
  public void loadsBannerNativeAndInterstitialThroughTheAdService() {
    loadAll(new AdManager(activity, "test"));
    // A loaded banner here holds one TextView reading "Ad" as its first child.
    assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    assertEquals(View.VISIBLE, template.getVisibility());
    Dialog shown = ShadowDialog.getLatestDialog();
    assertTrue(shown.isShowing());
    // Dismissing and idling lets the dialog's dismissal callbacks run within this test.
    shown.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void subscribedUserGetsNoAds() {
    new BudgetPreferences(activity).setPreference(BillingConfig.subscribedKey, true);
    loadAll(new AdManager(activity, "test"));
    assertEquals(0, banner.getChildCount());
    assertEquals(View.GONE, template.getVisibility());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void adFreeWindowSkipsOnlyTheInterstitial() {
    // AdFreeEnd is stored as a string of epoch milliseconds, here one minute ahead, so the window
    // is open for the whole test.
    activity.getSharedPreferences("yourConfigFileName", Context.MODE_PRIVATE).edit()
        .putString("AdFreeEnd", String.valueOf(System.currentTimeMillis() + 60_000)).commit();
    loadAll(new AdManager(activity, "test"));
    assertEquals(1, banner.getChildCount());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void failedNativeLoadHidesTheTemplate() {
    // Forces every load to fail; the template is made visible first so the test can show that the
    // failure hides it.
    MobileAds.failLoads(new LoadAdError(3, "No fill"));
    template.setVisibility(View.VISIBLE);
    loadAll(new AdManager(activity, "test"));
    assertEquals(View.GONE, template.getVisibility());
    assertEquals(0, banner.getChildCount());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void everyFourthCountedTapShowsTheInterstitialAndResetsTheSharedCounter() {
    ArrayList<StatusItem> items = new ArrayList<>();
    items.add(new StatusItem("/statuses/a.jpg"));
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new LinearLayoutManager(activity));
    list.setAdapter(new StatusAdapter2(activity, items, null, null, null));
    activity.setContentView(list);
    // Measuring and laying out at a fixed size makes the RecyclerView bind its one row, so the
    // preview view exists to be tapped.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    shadowOf(Looper.getMainLooper()).idle();
    View preview = list.getChildAt(0).findViewById(R.id.imageView);
    // Seeds the count at 1; three taps then read 1 + 3 = 4 through StatusSaverStorage.tapCount,
    // showing both names reach one counter.
    AdCounter.tapCount = 1;
    for (int tap = 0; tap < 3; tap++) {
      preview.performClick();
    }
    assertEquals(4, StatusSaverStorage.tapCount);
    assertNull(ShadowDialog.getLatestDialog());
    preview.performClick();
    // The fourth tap shows the interstitial and resets the shared counter to 1.
    assertEquals(1, AdCounter.tapCount);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }
}
