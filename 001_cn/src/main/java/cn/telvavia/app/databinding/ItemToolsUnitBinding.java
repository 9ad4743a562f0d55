/*
 * Inflates the item_tools_unit layout and binds its ConstraintLayout root and five child views to
 * final fields. Either inflate overload produces the tree and passes it to bind, which must find
 * all five children before it builds the instance.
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

public final class ItemToolsUnitBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView info;

  public final TextView introduce;

  public final TextView name;

  public final TextView tvDownloadBtn;

  private ItemToolsUnitBinding(ConstraintLayout rootView, ImageView icon, TextView info,
      TextView introduce, TextView name, TextView tvDownloadBtn) {
    this.rootView = rootView;
    this.icon = icon;
    this.info = info;
    this.introduce = introduce;
    this.name = name;
    this.tvDownloadBtn = tvDownloadBtn;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolsUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemToolsUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here so the call returns the layout's own root rather than the parent;
    // attaching happens separately through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_tools_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, as long as it contains all five ids; views are looked
   * up, not created.
   */
  @NonNull
  public static ItemToolsUnitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.introduce;
      TextView introduce = ViewBindings.findChildViewById(rootView, id);
      if (introduce == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tv_download_btn;
      TextView tvDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadBtn == null) {
        break missingId;
      }

      // The ConstraintLayout cast means binding a view of any other type fails here with
      // ClassCastException, only after all five children have been found.
      return new ItemToolsUnitBinding((ConstraintLayout) rootView, icon, info, introduce, name,
          tvDownloadBtn);
    }
    // The id still holds the value from the failed step, so the message names exactly the first
    // child missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
