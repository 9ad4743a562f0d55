/*
 * Inflates the item_vm_name layout and binds its ConstraintLayout root and two child views, one
 * plain View and one TextView. Inflate passes the new tree to bind, which builds the instance only
 * when both ids are present.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemVmNameBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so only View methods such as setVisibility are available on it without
   * a cast.
   */
  public final View currentFlag;

  public final TextView tvVmName;

  private ItemVmNameBinding(ConstraintLayout rootView, View currentFlag, TextView tvVmName) {
    this.rootView = rootView;
    this.currentFlag = currentFlag;
    this.tvVmName = tvVmName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVmNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVmNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout's root so bind receives the item and not the
    // parent.
    View root = inflater.inflate(R.layout.item_vm_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVmNameBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.current_flag;
      View currentFlag = ViewBindings.findChildViewById(rootView, id);
      if (currentFlag == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemVmNameBinding((ConstraintLayout) rootView, currentFlag, tvVmName);
    }
    // If current_flag is missing, its id is reported and tv_vm_name is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
