/*
 * Binds the dialog_add_shortcut layout: a LinearLayoutCompat root with one ImageView and two
 * TextViews. Callers inflate through either inflate overload or pass an existing view to bind.
 * bind resolves the three children by id and throws a NullPointerException naming the first absent
 * id; otherwise it returns an instance whose fields never change.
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

public final class DialogAddShortcutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView ivSelectAgain;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfig;

  /**
   * Private so no instance can exist with a null field; bind is its single caller.
   */
  private DialogAddShortcutBinding(@NonNull LinearLayoutCompat rootView,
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
  public static DialogAddShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // R.layout.dialog_add_shortcut picks the layout, and the parent, if any, only shapes the
    // root's layout params at this step.
    View root = inflater.inflate(R.layout.dialog_add_shortcut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddShortcutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // Lookup order is iv_select_again, tv_cancel, tv_config, so with both TextViews missing the
      // exception names tv_cancel.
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

      return new DialogAddShortcutBinding((LinearLayoutCompat) rootView, ivSelectAgain, tvCancel,
          tvConfig);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
