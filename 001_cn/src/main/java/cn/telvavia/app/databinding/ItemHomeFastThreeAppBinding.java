/*
 * Wraps the item_home_fast_three_app layout, exposing its root ConstraintLayout and four child
 * views as typed fields. Both inflate overloads build the view tree and pass it to bind. bind
 * resolves every child before the private constructor runs, so a returned binding never holds a
 * null view. A tree lacking any of the four ids fails in bind with a NullPointerException naming
 * the first absent id in lookup order.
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

public final class ItemHomeFastThreeAppBinding implements ViewBinding {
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
   * Private so that bind is the only way in, and bind calls it only after all four lookups have
   * returned non-null.
   */
  private ItemHomeFastThreeAppBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemHomeFastThreeAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeFastThreeAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout params come from parent. The
    // call still returns the item root rather than parent, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_home_fast_three_app, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeFastThreeAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_add_fast_app;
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new ItemHomeFastThreeAppBinding((ConstraintLayout) rootView, ivAddFastApp, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus);
    }
    // Reached only through a break, so id still holds the failed lookup. If iv_add_fast_app is
    // found but iv_app_icon is not, the message names iv_app_icon and layout_app_icon is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
