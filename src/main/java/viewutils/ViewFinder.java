package viewutils;

import android.view.View;
import android.view.ViewGroup;

/** Finds a view by ID among the children of a root view, as view bindings need. */
public final class ViewFinder {

  private ViewFinder() {
  }

  /**
   * Returns the view with the ID among the root's direct children and their descendants, or null
   * when the root is not a ViewGroup or no such view exists.
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return (T) view;
      }
    }
    return null;
  }
}
