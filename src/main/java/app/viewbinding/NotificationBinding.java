/*
 * Gives typed access to the activity_notification layout, a LinearLayout root whose five required
 * descendants are an AdView, a FrameLayout, a RelativeLayout, a SwitcherX and a TabLayout. Both
 * inflate overloads end in bind, which resolves the five IDs one after another. It builds the
 * holder only if every lookup succeeds; otherwise it throws for the first ID that failed. Fields
 * are final and set once, so a holder always refers to the tree it was bound to.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.bitvale.switcher.SwitcherX;
import com.fenvatro.appstatussaver.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public final class NotificationBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final AdView adView;

  @NonNull public final FrameLayout frameLayout;

  @NonNull public final RelativeLayout relative;

  @NonNull public final SwitcherX switcher;

  @NonNull public final TabLayout tabLayout;

  private NotificationBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull FrameLayout frameLayout, @NonNull RelativeLayout relative,
      @NonNull SwitcherX switcher, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.adView = adView;
    this.frameLayout = frameLayout;
    this.relative = relative;
    this.switcher = switcher;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attachment. The caller must
    // later place getRoot() in a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    // Attaching after inflation, rather than inside inflater.inflate, keeps root pointing at the
    // layout's own top view, which is what bind and its LinearLayout cast expect. This path needs
    // a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.relative;
      RelativeLayout relative = ViewBindings.findChildViewById(rootView, id);
      if (relative == null) {
        break missingId;
      }

      id = R.id.switcher;
      SwitcherX switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new NotificationBinding((LinearLayout) rootView, adView, frameLayout, relative,
          switcher, tabLayout);
    }
    // Reached only through a break, so id is the last value assigned. For example, it is
    // R.id.switcher when adView, frameLayout and relative were found but switcher was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
