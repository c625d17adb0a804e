/*
 * Binds the fragment_messages layout, a LinearLayout root with a TextView, a SwipeRefreshLayout
 * and a RecyclerView. inflate takes a parent so that the parent can supply layout params, then
 * hands off to bind. bind checks the three IDs in a fixed order and returns the holder only when
 * all three exist.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.fenvatro.appstatussaver.R;

public final class MessagesBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView noMessage;

  @NonNull public final SwipeRefreshLayout swipeRefresh;

  @NonNull public final RecyclerView userRecyclerView;

  private MessagesBinding(@NonNull LinearLayout rootView, @NonNull TextView noMessage,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView userRecyclerView) {
    this.rootView = rootView;
    this.noMessage = noMessage;
    this.swipeRefresh = swipeRefresh;
    this.userRecyclerView = userRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is always false here. When attachToParent is set,
    // addView below attaches the root itself, so the view handed to bind is the inflated
    // LinearLayout, not the parent.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessagesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.no_message;
      TextView noMessage = ViewBindings.findChildViewById(rootView, id);
      if (noMessage == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.userRecylerView;
      RecyclerView userRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (userRecyclerView == null) {
        break missingId;
      }

      return new MessagesBinding((LinearLayout) rootView, noMessage, swipeRefresh,
          userRecyclerView);
    }
    // For example, if no_message and swipeRefresh exist but userRecylerView does not, id equals
    // R.id.userRecylerView here. getResourceName then returns its full package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
