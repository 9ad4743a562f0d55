/*
 * Binds the item_home_fast_two_app layout to a ConstraintLayout root plus four typed children.
 * These are the same ids and view classes that ItemHomeFastThreeAppBinding uses. Callers inflate
 * through either inflate overload, which hands the tree to bind, or call bind on a view they
 * already have. bind checks each id in turn and constructs the binding only when all are present;
 * otherwise it throws a NullPointerException carrying the resource name of the missing id.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemHomeFastTwoAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddFastApp;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIconStatus;

  /**
   * Reached only from bind, so every field assigned here is non-null for the binding's lifetime.
   */
  private ItemHomeFastTwoAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAddFastApp, @NonNull ImageView ivAppIcon,
      @NonNull ConstraintLayout layoutAppIcon, @NonNull ConstraintLayout layoutAppIconStatus) {
    this.rootView = rootView;
    this.ivAddFastApp = ivAddFastApp;
    this.ivAppIcon = ivAppIcon;
    this.layoutAppIcon = layoutAppIcon;
    this.layoutAppIconStatus = layoutAppIconStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFastTwoAppBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not turned into layout params, and
    // the view comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeFastTwoAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false keeps the return value as the item root itself,
    // so bind receives that root and not the container.
    View root = inflater.inflate(R.layout.item_home_fast_two_app, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeFastTwoAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_add_fast_app;
      // findChildViewById is generic, so this declaration acts as a check: a view with this id
      // that is not an ImageView throws ClassCastException at the assignment.
      ImageView ivAddFastApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFastApp == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.layout_app_icon;
      ConstraintLayout layoutAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppIcon == null) {
        break missingId;
      }

      id = R.id.layout_app_icon_status;
      ConstraintLayout layoutAppIconStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppIconStatus == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new ItemHomeFastTwoAppBinding((ConstraintLayout) rootView, ivAddFastApp, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus);
    }
    // id is whatever the last attempted lookup set before the break, so only the first absent view
    // is reported even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
