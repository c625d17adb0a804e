/*
 * Wraps the activity_conversation layout, a LinearLayout root holding an AdView, a RecyclerView
 * and a RelativeLayout, and exposes these as final fields. The one-argument inflate delegates with
 * no parent and no attachment. The three-argument form inflates the layout and calls bind, which
 * checks every child before building the instance.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.fenvatro.appstatussaver.R;
import com.google.android.gms.ads.AdView;

public final class ConversationBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final AdView adView;

  @NonNull public final RecyclerView conversationView;

  @NonNull public final RelativeLayout relative;

  private ConversationBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull RecyclerView conversationView, @NonNull RelativeLayout relative) {
    this.rootView = rootView;
    this.adView = adView;
    this.conversationView = conversationView;
    this.relative = relative;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params from the root's layout attributes,
    // so the container that later receives getRoot() decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConversationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A break from any check leaves this block early and skips the return. Control then reaches
    // the throw with id still set to the view that was not found.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.conversationView;
      RecyclerView conversationView = ViewBindings.findChildViewById(rootView, id);
      if (conversationView == null) {
        break missingId;
      }

      id = R.id.relative;
      RelativeLayout relative = ViewBindings.findChildViewById(rootView, id);
      if (relative == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout. Any other type raises
      // ClassCastException here, after all three children were found.
      return new ConversationBinding((LinearLayout) rootView, adView, conversationView, relative);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
