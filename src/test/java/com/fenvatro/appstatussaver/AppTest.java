/*
 * Runs the app's main screens under Robolectric, one scenario per test, by clicking real views and
 * reading what they leave in shadows: the next started activity, the latest dialog or toast, and
 * stored preferences. Preferences and static state such as SDK_INT are seeded to reach each
 * branch, and started() consumes started intents so each check sees the start caused by the click
 * before it.
 */
package com.fenvatro.appstatussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import com.fenvatro.appstatussaver.status.activities.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ads.AdManager;
import app.statussaver.BillingConfig;
import app.statussaver.BudgetPreferences;
import app.statussaver.MediaFileUtils;
import app.statussaver.WaPreferences;

/** The app as one: application, intro, subscribe dialog, splash and selection screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * The application Robolectric builds for each test; preferences written through it are the ones
   * the activities read.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Depth-first search, root included, returning the first view of the type or null; used where
   * the wanted view sits unnamed inside a dialog's decor.
   */
  private static <T extends View> T find(View root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Pops started intents, skipping those with no component, and returns the class name of the
   * first explicit one or null; each call consumes what it read.
   */
  private static String started(Activity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    while (next != null && next.getComponent() == null) { // e.g. the permission request
      next = shadowOf(activity).getNextStartedActivity();
    }
    return next == null ? null : next.getComponent().getClassName();
  }

  // ----- first launch: intro, subscribe dialog, privacy page, billing -----

  @Test
  public void introPagesThenSkipsToSplashAndTheNextLaunchGoesStraightThere() {
    assertTrue(app instanceof MyApp);
    // The intro begins with two pages and one dot per page.
    ActivityFirstIntro intro = Robolectric.buildActivity(ActivityFirstIntro.class).setup().get();
    ViewPager pager = intro.findViewById(R.id.view_pager);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(2, ((LinearLayout) intro.findViewById(R.id.layoutDots)).getChildCount());

    // The first Next moves to page 1; on the last page Next opens the subscribe dialog instead of
    // advancing.
    intro.findViewById(R.id.btn_next).performClick();
    assertEquals(1, pager.getCurrentItem());
    intro.findViewById(R.id.btn_next).performClick();
    Dialog subscribe = ShadowDialog.getLatestDialog();
    assertTrue(subscribe.isShowing());
    subscribe.findViewById(R.id.skip_textView).performClick();
    assertTrue(intro.isFinishing());
    assertEquals(SplashScreen.class.getName(), started(intro));

    // Within the same test the state stored by the skip persists, so a new intro finishes at once
    // and goes to splash.
    ActivityFirstIntro again = Robolectric.buildActivity(ActivityFirstIntro.class).setup().get();
    assertTrue(again.isFinishing());
    assertEquals(SplashScreen.class.getName(), started(again));
  }

  @Test
  public void privacyLinkShowsThePolicyPage() {
    ActivityFirstIntro intro = Robolectric.buildActivity(ActivityFirstIntro.class).setup().get();
    ViewPager pager = intro.findViewById(R.id.view_pager);
    pager.getChildAt(0).findViewById(R.id.terms).performClick();
    AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(policy.isShowing());
    // The WebView is nested inside the dialog's decor view, so it is found by type.
    WebView page = find(policy.getWindow().getDecorView(), WebView.class);
    assertEquals("file:///android_asset/PrivacyPolicy.html", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void choosingAPlanStaysUnpaidAndAdsKeepLoading() {
    ActivityFirstIntro intro = Robolectric.buildActivity(ActivityFirstIntro.class).setup().get();
    // Each plan's Go Pro click leaves the dialog up and the intro open, and no purchase completes
    // here, so the subscribed flag stays false.
    for (int plan : new int[] {R.id.opt1, R.id.opt2, R.id.opt3}) {
      intro.showSubscribeDialog();
      Dialog subscribe = ShadowDialog.getLatestDialog();
      ((RadioButton) subscribe.findViewById(plan)).setChecked(true);
      subscribe.findViewById(R.id.text_view_go_pro).performClick();
      assertTrue(subscribe.isShowing());
      assertFalse(intro.isFinishing());
    }
    assertFalse(new BudgetPreferences(app).getPreference(BillingConfig.subscribedKey));

    AdManager ads = new AdManager(intro, "HomeActivity");
    // With no subscription, the interstitial loads once the main looper idles.
    ads.loadInterstitial();
    ShadowLooper.idleMainLooper();
    // Remembers the subscribe dialog so the check below needs a new dialog, not that one.
    Dialog before = ShadowDialog.getLatestDialog();
    ads.showInterstitial();
    assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
  }

  // ----- splash -----

  @Test
  public void splashAsksForStorageWhileMissingAndOpensSelectionOnceGranted() {
    String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    int sdk = Build.VERSION.SDK_INT;
    // Android 13+ never grants the storage permissions (MediaFileUtils skips them), so the ask is seen on 32.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
    try {
      // Denies both storage permissions so splash must ask; the first permission it requests is
      // the read one.
      shadowOf(app).denyPermissions(storage);
      SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
      assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
          shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
      // Three seconds of main-looper time pass with nothing started while the permission is
      // missing.
      shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      assertNull(started(splash));

      shadowOf(app).grantPermissions(storage);
      // Grants at the shadow level first, then delivers the result with the request code splash
      // expects.
      splash.onRequestPermissionsResult(MediaFileUtils.storagePermissionRequestCode, storage,
          new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
      shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      assertEquals(SelectionScreen.class.getName(), started(splash));
    } finally {
      // SDK_INT is static and shared by later tests, so it is restored whatever the assertions do.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  // ----- selection screen -----

  @Test
  public void eachCardOpensItsScreen() {
    SelectionScreen selection = Robolectric.buildActivity(SelectionScreen.class).setup().get();
    String pkg = "com.fenvatro.appstatussaver.";
    int[] cards = {R.id.status_screen, R.id.btndirect, R.id.whatsapp_wb, R.id.btnSetting,
        R.id.sticker_module, R.id.new_sticker_module};
    String[] screens = {"status.activities.HomeActivity", "status.activities.Direct_message",
        "status.WebviewActivity", "status.activities.Settings_new", "sticker.MainActivity",
        "wastickers.stickermaker.WhatsAppBasedCode.StickerPackListActivity2"};
    // Cards and screens pair by index; each click must start the named activity.
    for (int i = 0; i < cards.length; i++) {
      selection.findViewById(cards[i]).performClick();
      assertEquals(pkg + screens[i], started(selection));
    }
    // Recovery: the access dialog while the notification listener is off, the screen once it is on.
    selection.findViewById(R.id.recovery_screen).performClick();
    assertNull(started(selection));
    assertEquals(app.getString(R.string.notification_listener_service),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    // A flattened "package/class" entry in this setting enables the listener, so the next click
    // opens the notification screen instead of the dialog.
    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
        app.getPackageName() + "/" + pkg + "recover.listener.NotificationListener");
    selection.findViewById(R.id.recovery_screen).performClick();
    assertEquals(pkg + "recover.activities.NotificationActivity", started(selection));
  }

  @Test
  public void sixthLaunchAsksForARatingAndFiveStarsOpenTheStore() {
    // Seeding 4 makes the first build below the fifth launch, with no rating dialog, and the
    // second build the sixth, which shows it.
    app.getSharedPreferences("SelectionScreen", 0).edit().putInt("counter", 4).commit();
    assertNull(Robolectric.buildActivity(SelectionScreen.class).setup().get().rateDialog);
    SelectionScreen sixth = Robolectric.buildActivity(SelectionScreen.class).setup().get();
    assertTrue(sixth.rateDialog.isShowing());
    ((RatingBar) sixth.rateDialog.findViewById(R.id.ratingBar)).setRating(5f);
    // Five stars open the store listing for this package with ACTION_VIEW and dismiss the dialog.
    sixth.rateDialog.findViewById(R.id.submit_rating).performClick();
    Intent store = shadowOf(sixth).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=com.fenvatro.appstatussaver",
        store.getDataString());
    assertFalse(sixth.rateDialog.isShowing());

    // Seeding 5 makes the next launch the sixth at once; three stars start nothing and show the
    // thanks toast.
    app.getSharedPreferences("SelectionScreen", 0).edit().putInt("counter", 5).commit();
    SelectionScreen other = Robolectric.buildActivity(SelectionScreen.class).setup().get();
    ((RatingBar) other.rateDialog.findViewById(R.id.ratingBar)).setRating(3f);
    other.rateDialog.findViewById(R.id.submit_rating).performClick();
    assertNull(shadowOf(other).getNextStartedActivity());
    assertEquals(app.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void storageScopeDialogOpensThePickerAndStoresTheGrantedTree() {
    SelectionScreen selection = Robolectric.buildActivity(SelectionScreen.class).setup().get();
    // With no tree stored, the first launch shows the storage scope dialog.
    AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.scope_title), shadowOf(scope).getTitle().toString());
    scope.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idles so work posted by the positive click runs before the started request is read.
    ShadowLooper.idleMainLooper();
    Intent picker = shadowOf(selection).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
    // The picker's initial Uri must end in this encoded document path.
    assertTrue(picker.getParcelableExtra("android.provider.extra.INITIAL_URI").toString()
        .endsWith("/document/primary%3AWhatsApp%2FMedia%2F"));

    Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AWhatsApp%2FMedia");
    // An OK result carrying the tree Uri is stored as a string through WaPreferences.
    shadowOf(selection).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
    assertEquals(tree.toString(), WaPreferences.getTreeUri(app));
    // Clears recorded dialogs so the next launch can be seen showing none once a tree is stored.
    ShadowAlertDialog.reset();
    Robolectric.buildActivity(SelectionScreen.class).setup();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void backTwiceWithinTwoSecondsExits() {
    SelectionScreen selection = Robolectric.buildActivity(SelectionScreen.class).setup().get();
    // The first back only warns with a toast.
    selection.onBackPressed();
    assertEquals(app.getString(R.string.pls_back), ShadowToast.getTextOfLatestToast());
    // 2100 ms passes the two-second window, so the next back warns again instead of exiting.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    selection.onBackPressed();
    assertFalse(selection.isFinishing());
    // Right after, a second back within the window finishes the activity.
    selection.onBackPressed();
    assertTrue(selection.isFinishing());
  }
}
