/*
 * Binds the item_fast_app layout, a ConstraintLayout row with an app icon, an app name and a
 * second ImageView, inside two nested ConstraintLayout containers. The view comes either from an
 * inflate overload, which always goes through bind, or from calling bind on an existing view. bind
 * resolves five ids in order and fails fast on the first one it cannot find. Each reference is
 * stored in a final field, so the holder stays tied to one inflated row.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemFastAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddAppOrRemoveApp;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIconStatus;

  @NonNull
  public final TextView tvAppName;

  /**
   * Private, so construction goes only through bind, after all five views were found.
   */
  private ItemFastAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAddAppOrRemoveApp, @NonNull ImageView ivAppIcon,
      @NonNull ConstraintLayout layoutAppIcon, @NonNull ConstraintLayout layoutAppIconStatus,
      @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.ivAddAppOrRemoveApp = ivAddAppOrRemoveApp;
    this.ivAppIcon = ivAppIcon;
    this.layoutAppIcon = layoutAppIcon;
    this.layoutAppIconStatus = layoutAppIconStatus;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFastAppBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the row is created detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFastAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attachment is left to attachToParent; true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.item_fast_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFastAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_add_app_or_remove_app;
      ImageView ivAddAppOrRemoveApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddAppOrRemoveApp == null) {
        break missingId;
      }

      // iv_app_icon, layout_app_icon and layout_app_icon_status are also looked up by
      // ItemChoseFileBinding and ItemHomeFastAppBinding. Each search is limited to its own root,
      // so these bindings can share the ids.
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

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, even though every
      // child lookup succeeded.
      return new ItemFastAppBinding((ConstraintLayout) rootView, ivAddAppOrRemoveApp, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus, tvAppName);
    }
    // id names the first absent view in lookup order; for example, a layout without tv_app_name
    // reports that id only after the four earlier lookups pass.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
