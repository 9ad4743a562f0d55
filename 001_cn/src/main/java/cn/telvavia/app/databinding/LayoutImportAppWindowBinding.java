/*
 * Binds the import app window layout: a ConstraintLayout root with a divider, an app icon, a
 * nested ConstraintLayout, a ProgressCircleLayoutKit, and text views for the app name and queue
 * count. inflate builds the tree and bind resolves all six children by id, in declaration order,
 * before the private constructor stores them. A built instance therefore holds a non-null
 * reference for each child, and a view absent from the layout surfaces as an exception during bind
 * rather than on first use.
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
import cn.telvavia.app.view.ProgressCircleLayoutKit;

public final class LayoutImportAppWindowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods on the divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ConstraintLayout layoutAppStatus;

  /**
   * A view class from the app's own view package; the assignment in bind checks the found view
   * against this type, so the id must belong to a ProgressCircleLayoutKit or bind throws
   * ClassCastException.
   */
  @NonNull
  public final ProgressCircleLayoutKit progress;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvQueueCount;

  private LayoutImportAppWindowBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView ivAppIcon, @NonNull ConstraintLayout layoutAppStatus,
      @NonNull ProgressCircleLayoutKit progress, @NonNull TextView tvAppName,
      @NonNull TextView tvQueueCount) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivAppIcon = ivAppIcon;
    this.layoutAppStatus = layoutAppStatus;
    this.progress = progress;
    this.tvAppName = tvAppName;
    this.tvQueueCount = tvQueueCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImportAppWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImportAppWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off returns the layout root instead of the parent, which bind
    // requires; a true attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_import_app_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImportAppWindowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.layout_app_status;
      ConstraintLayout layoutAppStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppStatus == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressCircleLayoutKit progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_queue_count;
      TextView tvQueueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueCount == null) {
        break missingId;
      }

      return new LayoutImportAppWindowBinding((ConstraintLayout) rootView, divider, ivAppIcon,
          layoutAppStatus, progress, tvAppName, tvQueueCount);
    }
    // Only reached by a break; id still holds the id whose lookup returned null, e.g.
    // tv_queue_count when every other child was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
