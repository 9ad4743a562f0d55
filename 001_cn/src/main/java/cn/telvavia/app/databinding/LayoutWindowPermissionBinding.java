/*
 * Wraps the window-permission layout and checks at bind time that its one required ImageView
 * exists, so callers can use the field without null checks. Both inflate overloads end in bind,
 * and bind is also the entry point when the view tree was inflated somewhere else.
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

public final class LayoutWindowPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWindowPermission;

  private LayoutWindowPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivWindowPermission) {
    this.rootView = rootView;
    this.ivWindowPermission = ivWindowPermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWindowPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWindowPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the parent only supplies layout params; attaching happens in the
    // addView call below, so attachToParent true with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_window_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWindowPermissionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      ImageView ivWindowPermission = ViewBindings.findChildViewById(rootView, R.id.iv_window_permission);
      if (ivWindowPermission == null) {
        id = R.id.iv_window_permission;
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here instead of returning a binding.
      return new LayoutWindowPermissionBinding((ConstraintLayout) rootView, ivWindowPermission);
    }
    // getResourceName gives the full name, such as cn.telvavia.app:id/iv_window_permission, so the
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
