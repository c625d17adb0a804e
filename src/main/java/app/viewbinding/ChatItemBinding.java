/*
 * Holds typed references to the chat_item layout's CardView root and three of its child views, so
 * callers can reach them without repeated findViewById calls. inflate builds the view tree from
 * the layout and passes its root to bind. bind finds each child and either builds the holder or
 * throws for the first ID it could not find.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.fenvatro.appstatussaver.R;

public final class ChatItemBinding {

  /**
   * This field is exposed only through getRoot. bind casts the given root to CardView, so a layout
   * with any other root type fails with ClassCastException.
   */
  @NonNull private final CardView rootView;

  @NonNull public final LinearLayout deleteLayout;

  @NonNull public final TextView message;

  @NonNull public final TextView timeDate;

  private ChatItemBinding(@NonNull CardView rootView, @NonNull LinearLayout deleteLayout,
      @NonNull TextView message, @NonNull TextView timeDate) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.message = message;
    this.timeDate = timeDate;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, while
    // the parent still supplies layout params. Attaching is done separately below.
    View root = inflater.inflate(R.layout.chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.delete_layout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.timedate;
      TextView timeDate = ViewBindings.findChildViewById(rootView, id);
      if (timeDate == null) {
        break missingId;
      }

      return new ChatItemBinding((CardView) rootView, deleteLayout, message, timeDate);
    }
    // For example, if delete_layout and message are found but timedate is not, id is R.id.timedate
    // here, and the exception text ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
