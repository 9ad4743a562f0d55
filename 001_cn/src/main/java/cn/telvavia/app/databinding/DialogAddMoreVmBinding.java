/*
 * Binds the dialog_add_more_vm layout, a LinearLayoutCompat root with one ImageView and two
 * TextViews. Whether the view comes from an inflate overload or is passed in, bind finds each
 * child by id. It stops with a NullPointerException at the first missing one and otherwise wraps
 * the views in an immutable instance.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogAddMoreVmBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivSelectAgain;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfig;

  /**
   * Only bind calls this, after each of the three lookups has returned a view.
   */
  private DialogAddMoreVmBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView ivSelectAgain, @NonNull TextView tvCancel, @NonNull TextView tvConfig) {
    this.rootView = rootView;
    this.ivSelectAgain = ivSelectAgain;
    this.tvCancel = tvCancel;
    this.tvConfig = tvConfig;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddMoreVmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddMoreVmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching regardless of the flag. A requested attach is done afterwards
    // with addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_more_vm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddMoreVmBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // Example: a layout with iv_select_again and tv_cancel but no tv_config gets through two
      // lookups and breaks on the third, leaving R.id.tv_config in id.
      id = R.id.iv_select_again;
      ImageView ivSelectAgain = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAgain == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_config;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayoutCompat.
      return new DialogAddMoreVmBinding((LinearLayoutCompat) rootView, ivSelectAgain, tvCancel,
          tvConfig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
