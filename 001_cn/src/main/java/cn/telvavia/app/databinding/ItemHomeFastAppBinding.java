/*
 * Binds the item_home_fast_app layout: a ConstraintLayout holding two ImageViews and two nested
 * ConstraintLayout containers, with no text view, unlike ItemFastAppBinding. Both inflate
 * overloads create the tree and pass it to bind. bind looks up four ids in order and returns a
 * holder only when all are present; otherwise it throws, naming the first missing one.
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

public final class ItemHomeFastAppBinding implements ViewBinding {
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

  private ItemHomeFastAppBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemHomeFastAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must add the root to a container before it
    // is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeFastAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params; addView below attaches on request and
    // requires parent to be non-null then.
    View root = inflater.inflate(R.layout.item_home_fast_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeFastAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // iv_add_fast_app is checked first, so if it is absent, no later id is searched and it is
      // the one reported.
      id = R.id.iv_add_fast_app;
      ImageView ivAddFastApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFastApp == null) {
        break missingId;
      }

      // The remaining three ids also appear in ItemFastAppBinding and ItemChoseFileBinding; each
      // lookup is confined to this rootView, so the shared ids cause no clash.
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all four
      // lookups succeeded.
      return new ItemHomeFastAppBinding((ConstraintLayout) rootView, ivAddFastApp, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus);
    }
    // getResourceName turns the failed id into its package:id/entry name, so the message
    // identifies the view by name rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
