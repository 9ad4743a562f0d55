/*
 * Binds the floating-window permission dialog layout to its tvCancel, tvDescribe and tvSure text
 * views. Fields, ids and lookup order match the all-files permission binding; the two differ only
 * in the layout resource they inflate. inflate leads into bind, which either returns all three
 * views non-null or throws.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogOpenFloatWindowPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvSure;

  /**
   * The constructor is private and is called only from bind, after every lookup has succeeded.
   */
  private DialogOpenFloatWindowPermissionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvDescribe, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvDescribe = tvDescribe;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenFloatWindowPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenFloatWindowPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of parent; the optional
    // addView then attaches that same root.
    View root = inflater.inflate(R.layout.dialog_open_float_window_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenFloatWindowPermissionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is updated before each lookup so the error path below reports the view that was not
    // found; for example, a layout lacking only tv_describe breaks out on the second check.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new DialogOpenFloatWindowPermissionBinding((LinearLayoutCompat) rootView, tvCancel,
          tvDescribe, tvSure);
    }
    // Reached only through a break, so id is always one of the three ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
