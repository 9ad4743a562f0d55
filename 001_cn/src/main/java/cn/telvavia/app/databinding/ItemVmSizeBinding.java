/*
 * Inflates the item_vm_size layout and binds its ConstraintLayout root, one ImageView and one
 * TextView to final fields. Inflate produces the tree, bind resolves both ids in order, and the
 * private constructor runs only when both are found.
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

public final class ItemVmSizeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivVmSizeChose;

  public final TextView tvVmSizeName;

  private ItemVmSizeBinding(ConstraintLayout rootView, ImageView ivVmSizeChose,
      TextView tvVmSizeName) {
    this.rootView = rootView;
    this.ivVmSizeChose = ivVmSizeChose;
    this.tvVmSizeName = tvVmSizeName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVmSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVmSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the item root; attaching is done afterwards by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_vm_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVmSizeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Checked first, so if both children are missing the error names only iv_vm_size_chose.
      id = R.id.iv_vm_size_chose;
      ImageView ivVmSizeChose = ViewBindings.findChildViewById(rootView, id);
      if (ivVmSizeChose == null) {
        break missingId;
      }

      id = R.id.tv_vm_size_name;
      TextView tvVmSizeName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmSizeName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException at this
      // cast.
      return new ItemVmSizeBinding((ConstraintLayout) rootView, ivVmSizeChose, tvVmSizeName);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
