/*
 * Wraps the item_chose_file layout, a ConstraintLayout row that pairs an app icon and name with a
 * CheckBoxKit, a LoadingViewKit and two nested ConstraintLayout containers. The inflate overloads
 * build the view tree and hand it to bind. bind resolves all six children before constructing the
 * holder, so a caller never receives a partly filled binding. A missing child or a root that is
 * not a ConstraintLayout makes bind throw instead.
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

public final class ItemChoseFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBoxKit cbAppChecked;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppIconStatus;

  @NonNull
  public final LoadingViewKit loadingImporting;

  @NonNull
  public final TextView tvAppName;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ItemChoseFileBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemChoseFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the row gets layout params only when a container later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChoseFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the row its layout params while leaving attachment
    // to the addView call; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.item_chose_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChoseFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_app_checked;
      // findChildViewById is generic, so this assignment casts to CheckBoxKit; if the view with
      // this id is of another class, the line throws ClassCastException rather than returning
      // null.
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
      // The same cast rule applies here: loading_importing must resolve to a LoadingViewKit, or a
      // ClassCastException is thrown before the null check is reached.
      LoadingViewKit loadingImporting = ViewBindings.findChildViewById(rootView, id);
      if (loadingImporting == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      return new ItemChoseFileBinding((ConstraintLayout) rootView, cbAppChecked, ivAppIcon,
          layoutAppIcon, layoutAppIconStatus, loadingImporting, tvAppName);
    }
    // Reached only through a break; id names the first child that was not found, and the
    // NullPointerException carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
