/*
 * Holds seventeen descendant views of the activity_selection_screen layout under a RelativeLayout
 * root: five ImageViews, seven CardViews, two LinearLayouts, a ConstraintLayout, a TextView and a
 * TemplateView. inflate builds the tree and passes its root to bind. bind looks up all seventeen
 * IDs in the same order the constructor takes them and returns a filled holder only if none is
 * absent. The constructor is private, so a holder can only come from bind, and every reference it
 * keeps was checked for null first.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.fenvatro.appstatussaver.R;
import com.google.android.ads.nativetemplates.TemplateView;

public final class SelectionScreenBinding {

  /**
   * Typed as RelativeLayout because bind casts the root to it. The layout's top element must be a
   * RelativeLayout, or bind fails with ClassCastException before the constructor runs.
   */
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ImageView btnSetting;

  @NonNull public final ImageView btnDirect;

  @NonNull public final ImageView btnPremium;

  @NonNull public final CardView buy;

  @NonNull public final CardView directMessages;

  /**
   * Field names do not always match resource IDs: image and image2 come from img and img2,
   * btnDirect from btndirect, and directMessages from direct_messges. Searching the layout XML
   * needs the resource form.
   */
  @NonNull public final ImageView image;

  @NonNull public final ImageView image2;

  @NonNull public final ConstraintLayout layoutHeader;

  @NonNull public final CardView newStickerModule;

  @NonNull public final TemplateView parentView;

  @NonNull public final CardView recoveryScreen;

  @NonNull public final LinearLayout sAccessBtn;

  @NonNull public final LinearLayout selectionLayout;

  @NonNull public final CardView statusScreen;

  @NonNull public final CardView stickerModule;

  @NonNull public final TextView txtViewTitle;

  @NonNull public final CardView whatsappWb;

  /**
   * Arguments are stored without checks because bind has already rejected nulls. Adding a view
   * therefore means adding a field, a parameter here and a lookup in bind at the matching
   * position.
   */
  private SelectionScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnSetting, @NonNull ImageView btnDirect, @NonNull ImageView btnPremium,
      @NonNull CardView buy, @NonNull CardView directMessages, @NonNull ImageView image,
      @NonNull ImageView image2, @NonNull ConstraintLayout layoutHeader,
      @NonNull CardView newStickerModule, @NonNull TemplateView parentView,
      @NonNull CardView recoveryScreen, @NonNull LinearLayout sAccessBtn,
      @NonNull LinearLayout selectionLayout, @NonNull CardView statusScreen,
      @NonNull CardView stickerModule, @NonNull TextView txtViewTitle, @NonNull CardView whatsappWb) {
    this.rootView = rootView;
    this.btnSetting = btnSetting;
    this.btnDirect = btnDirect;
    this.btnPremium = btnPremium;
    this.buy = buy;
    this.directMessages = directMessages;
    this.image = image;
    this.image2 = image2;
    this.layoutHeader = layoutHeader;
    this.newStickerModule = newStickerModule;
    this.parentView = parentView;
    this.recoveryScreen = recoveryScreen;
    this.sAccessBtn = sAccessBtn;
    this.selectionLayout = selectionLayout;
    this.statusScreen = statusScreen;
    this.stickerModule = stickerModule;
    this.txtViewTitle = txtViewTitle;
    this.whatsappWb = whatsappWb;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout params are set by
    // whatever container later receives getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout's own root. With true it would return parent, and
    // the RelativeLayout cast in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.activity_selection_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Seventeen checks share one exit: any break jumps past the constructor call to the throw, and
    // id still holds the ID that was just tried.
    missingId: {
      id = R.id.btnSetting;
      ImageView btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btndirect;
      ImageView btnDirect = ViewBindings.findChildViewById(rootView, id);
      if (btnDirect == null) {
        break missingId;
      }

      id = R.id.btnpremium;
      ImageView btnPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnPremium == null) {
        break missingId;
      }

      id = R.id.buy;
      CardView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.direct_messges;
      CardView directMessages = ViewBindings.findChildViewById(rootView, id);
      if (directMessages == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.new_sticker_module;
      CardView newStickerModule = ViewBindings.findChildViewById(rootView, id);
      if (newStickerModule == null) {
        break missingId;
      }

      id = R.id.parent_view;
      TemplateView parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
        break missingId;
      }

      id = R.id.recovery_screen;
      CardView recoveryScreen = ViewBindings.findChildViewById(rootView, id);
      if (recoveryScreen == null) {
        break missingId;
      }

      id = R.id.sAccessBtn;
      LinearLayout sAccessBtn = ViewBindings.findChildViewById(rootView, id);
      if (sAccessBtn == null) {
        break missingId;
      }

      id = R.id.selection_layout;
      LinearLayout selectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectionLayout == null) {
        break missingId;
      }

      id = R.id.status_screen;
      CardView statusScreen = ViewBindings.findChildViewById(rootView, id);
      if (statusScreen == null) {
        break missingId;
      }

      id = R.id.sticker_module;
      CardView stickerModule = ViewBindings.findChildViewById(rootView, id);
      if (stickerModule == null) {
        break missingId;
      }

      id = R.id.txtViewTitle;
      TextView txtViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtViewTitle == null) {
        break missingId;
      }

      id = R.id.whatsapp_wb;
      CardView whatsappWb = ViewBindings.findChildViewById(rootView, id);
      if (whatsappWb == null) {
        break missingId;
      }

      // The argument order must mirror the constructor's parameters. Several arguments share a
      // type (btnSetting, btnDirect, btnPremium, image, image2 and the seven CardViews), so a swap
      // would still compile but connect fields to the wrong views.
      return new SelectionScreenBinding((RelativeLayout) rootView, btnSetting, btnDirect,
          btnPremium, buy, directMessages, image, image2, layoutHeader, newStickerModule,
          parentView, recoveryScreen, sAccessBtn, selectionLayout, statusScreen, stickerModule,
          txtViewTitle, whatsappWb);
    }
    // If several views are absent, only the first in lookup order is named. For example, with both
    // buy and whatsapp_wb missing, the message names buy, because its break fires first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
