/*
 * Binds the item_import_app_grid layout to its root ConstraintLayout and six child views. Two of
 * those are this app's own view classes, CheckBoxKit and LoadingViewKit. inflate creates the tree
 * and passes it to bind, which checks each id in order and then calls the private constructor. A
 * missing id aborts with a NullPointerException naming it. A view whose class differs from the
 * declared field type fails with ClassCastException at its lookup.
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
import cn.telvavia.app.view.CheckBoxKit;
import cn.telvavia.app.view.LoadingViewKit;

public final class ItemImportAppGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's CheckBoxKit, so the view with id cb_app_checked must be that class or a
   * subclass.
   */
  @NonNull
  public final CheckBoxKit cbAppChecked;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIconStatus;

  /**
   * Requires loading_importing to be a LoadingViewKit in the layout for bind to succeed.
   */
  @NonNull
  public final LoadingViewKit loadingImporting;

  @NonNull
  public final TextView tvAppName;

  /**
   * Private; bind invokes it only after all six children are found, so no public field is ever
   * null.
   */
  private ItemImportAppGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBoxKit cbAppChecked, @NonNull ImageView ivAppIcon,
      @NonNull ConstraintLayout layoutAppIcon, @NonNull ConstraintLayout layoutAppIconStatus,
      @NonNull LoadingViewKit loadingImporting, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.cbAppChecked = cbAppChecked;
    this.ivAppIcon = ivAppIcon;
    this.layoutAppIcon = layoutAppIcon;
    this.layoutAppIconStatus = layoutAppIconStatus;
    this.loadingImporting = loadingImporting;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImportAppGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without layout params from a container and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImportAppGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself, which is what bind needs.
    // Layout params are still taken from parent when one is supplied.
    View root = inflater.inflate(R.layout.item_import_app_grid, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImportAppGridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cb_app_checked;
      // Because findChildViewById is generic, the CheckBoxKit declaration is checked at this
      // assignment. Another view class under this id throws ClassCastException rather than
      // returning null.
      CheckBoxKit cbAppChecked = ViewBindings.findChildViewById(rootView, id);
      if (cbAppChecked == null) {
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

      id = R.id.loading_importing;
      // The lookup order puts this fifth, so if loading_importing and tv_app_name are both missing
      // only loading_importing is reported.
      LoadingViewKit loadingImporting = ViewBindings.findChildViewById(rootView, id);
      if (loadingImporting == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemImportAppGridBinding((ConstraintLayout) rootView, cbAppChecked, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus, loadingImporting, tvAppName);
    }
    // Entered only through a break, so id is the resource whose lookup returned null. For example,
    // a missing cb_app_checked is reported before any other view is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
