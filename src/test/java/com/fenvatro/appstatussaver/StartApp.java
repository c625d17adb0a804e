/*
 * Each screen is reached only through the one before it. start() clicks through the intro and
 * dismisses the dialog that the second click raises. next() then follows the intent that the
 * previous activity started, and snap() renders whatever window is current. The main looper is
 * advanced between steps, so delayed or posted work (the splash's timed move) has run before the
 * next screen is looked for. Every PNG goes into one folder that is created before the first snap.
 */
package com.fenvatro.appstatussaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README "Start the app"): launches the manifest's launcher activity under
 * Robolectric, goes through the intro to the selection screen and writes a PNG of each screen it
 * reaches to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  /**
   * Relative to the working directory; created at the start of start() so snap() can open its
   * files there.
   */
  private final File folder = new File("target/screens");

  @Test
  public void start() throws Exception {
    folder.mkdirs();
    // A device sets the app's native library folder (SoLoader, run by the sticker store, reads
    // it); Robolectric leaves it null, so the start gives it an empty one.
    File libs = new File("target/native-libs");
    libs.mkdirs();
    RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = libs.getAbsolutePath();
    // Takes the launcher intent from the package manager, so the first activity follows the
    // manifest instead of a fixed class.
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    // setup() runs create, start, resume and makes the activity visible, so the decor view exists
    // before the first snap.
    Activity intro = Robolectric.buildActivity(
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    snap(intro.getWindow().getDecorView(), "1-intro-slide1");
    // The first click shows the second slide; the second click raises a dialog rather than an
    // activity, so it is taken from ShadowDialog.
    intro.findViewById(R.id.btn_next).performClick();
    snap(intro.getWindow().getDecorView(), "2-intro-slide2");
    intro.findViewById(R.id.btn_next).performClick();
    Dialog subscribe = ShadowDialog.getLatestDialog();
    snap(subscribe.getWindow().getDecorView(), "3-subscribe");
    // Skipping the dialog is what starts the activity that next() picks up from the intro's
    // started intents.
    subscribe.findViewById(R.id.skip_textView).performClick();

    Activity splash = next(intro, "4-splash");
    // Moves the main looper clock forward two seconds so the splash's timed posts, including its
    // start of the selection screen, run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Activity selection = next(splash, "5-selection");
    System.out.println("Screens written to " + folder.getAbsolutePath()
        + " (last: " + selection.getClass().getSimpleName() + ")");
  }

  /**
   * Pops started intents until one names a component, skipping implicit intents that name no
   * class, then builds that activity from its class name with the same intent.
   */
  private Activity next(Activity from, String name) throws Exception {
    Intent intent = shadowOf(from).getNextStartedActivity();
    while (intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
    Activity activity = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    // Runs work posted during setup so the screen is drawn with what it loaded.
    shadowOf(Looper.getMainLooper()).idle();
    snap(activity.getWindow().getDecorView(), name);
    return activity;
  }

  /**
   * A Robolectric window is never sized by a real screen, so the view is measured and laid out at
   * exactly 1080×1920 before it is drawn into an ARGB bitmap and written as <name>.png; PNG is
   * lossless, so the quality 100 has no effect.
   */
  private void snap(View view, String name) throws Exception {
    int width = 1080, height = 1920;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
