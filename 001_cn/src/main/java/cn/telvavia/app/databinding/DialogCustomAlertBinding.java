/*
 * Binds the custom alert layout: a title, a message, a cancel image, a nested button layout and a
 * frame for extra content. The button layout is found as a plain view and wrapped in its own
 * LayoutDialogButtonBinding, so its buttons are reached through layoutDialogButton rather than as
 * fields here.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.telvavia.app.R;

/**
 * View binding for dialog_custom_alert.
 */
public final class DialogCustomAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final LayoutDialogButtonBinding layoutDialogButton;

  @NonNull
  public final FrameLayout layoutDialogCustomContainer;

  private DialogCustomAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView alertTitle, @NonNull TextView message, @NonNull ImageView cancel, @NonNull LayoutDialogButtonBinding layoutDialogButton, @NonNull FrameLayout layoutDialogCustomContainer) {
    this.rootView = rootView;
    this.alertTitle = alertTitle;
    this.message = message;
    this.cancel = cancel;
    this.layoutDialogButton = layoutDialogButton;
    this.layoutDialogCustomContainer = layoutDialogCustomContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the root stays unattached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; passing true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_custom_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomAlertBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so breaking out leaves id naming the first view not found,
    // and the later views are not searched.
    missingId: {
      id = R.id.alert_title;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }
      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }
      id = R.id.layout_dialog_button;
      // Only the nested layout's root is checked here; its inner views are left to
      // LayoutDialogButtonBinding.bind just after.
      View layoutDialogButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogButton == null) {
        break missingId;
      }
      // This runs before the container lookup, so anything it throws comes before an absent
      // container would be reported.
      LayoutDialogButtonBinding binding_layoutDialogButton = LayoutDialogButtonBinding.bind(layoutDialogButton);
      id = R.id.layout_dialog_custom_container;
      FrameLayout layoutDialogCustomContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDialogCustomContainer == null) {
        break missingId;
      }
      // The root must be a LinearLayout for this cast.
      return new DialogCustomAlertBinding((LinearLayout) rootView, alertTitle, message, cancel, binding_layoutDialogButton, layoutDialogCustomContainer);
    }
    // The absent view's full resource name, such as package:id/message, ends up in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
