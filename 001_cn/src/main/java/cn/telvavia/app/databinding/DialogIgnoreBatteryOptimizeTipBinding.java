/*
 * Binds the battery optimization tip dialog layout to its continue and cancel text views. If
 * either view is not found, the bind fails with an exception that names the first one not found.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.telvavia.app.R;

/**
 * View binding for dialog_ignore_battery_optimize_tip.
 */
public final class DialogIgnoreBatteryOptimizeTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvCancel;

  private DialogIgnoreBatteryOptimizeTipBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContinue, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvContinue = tvContinue;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIgnoreBatteryOptimizeTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, the root stays unattached and takes no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIgnoreBatteryOptimizeTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ignore_battery_optimize_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIgnoreBatteryOptimizeTipBinding bind(@NonNull View rootView) {
    int id;
    // tv_continue is checked first: if both views are absent, only tv_continue is named, because
    // the block breaks before tv_cancel is searched.
    missingId: {
      id = R.id.tv_continue;
      TextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }
      // The root must be a LinearLayout, or the cast throws.
      return new DialogIgnoreBatteryOptimizeTipBinding((LinearLayout) rootView, tvContinue, tvCancel);
    }
    // getResourceName turns the stored id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
