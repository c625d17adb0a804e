/*
 * Binds the user_item layout, a CardView root with four TextViews, into a holder whose fields are
 * set once and never reassigned. inflate inflates against the given parent and hands the result to
 * bind. bind resolves the IDs date, message, name and time in that order.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.fenvatro.appstatussaver.R;

public final class UserItemBinding {

  @NonNull private final CardView rootView;

  @NonNull public final TextView date;

  @NonNull public final TextView message;

  @NonNull public final TextView name;

  @NonNull public final TextView time;

  private UserItemBinding(@NonNull CardView rootView, @NonNull TextView date,
      @NonNull TextView message, @NonNull TextView name, @NonNull TextView time) {
    this.rootView = rootView;
    this.date = date;
    this.message = message;
    this.name = name;
    this.time = time;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the card, while the false flag keeps the card
    // detached. attachToParent true adds it afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Leaving this block by break bypasses the constructor. Each lookup assigns id first, so the
    // throw below can report which view failed.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // All four children are TextViews, so this argument order alone decides which field refers
      // to which view.
      return new UserItemBinding((CardView) rootView, date, message, name, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
