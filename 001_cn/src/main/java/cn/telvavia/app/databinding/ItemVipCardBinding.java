/*
 * Inflates the item_vip_card layout and exposes its ConstraintLayout root plus six views found
 * under it through final fields. Inflate creates the tree and bind resolves each id; the
 * constructor runs only when every lookup succeeds, otherwise bind throws with the missing id's
 * resource name.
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

public final class ItemVipCardBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Looked up by R.id.cl_root beneath the root and held separately from rootView; code that needs
   * the item's outer view should use getRoot, not this field.
   */
  public final ConstraintLayout clRoot;

  public final TextView tvBadge;

  public final TextView tvDesc;

  public final TextView tvPrice;

  public final TextView tvPriceOrigin;

  public final TextView tvTitle;

  private ItemVipCardBinding(ConstraintLayout rootView, ConstraintLayout clRoot, TextView tvBadge,
      TextView tvDesc, TextView tvPrice, TextView tvPriceOrigin, TextView tvTitle) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.tvBadge = tvBadge;
    this.tvDesc = tvDesc;
    this.tvPrice = tvPrice;
    this.tvPriceOrigin = tvPriceOrigin;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false gives the root layout params from parent without attaching it, so
    // the returned root is the item itself.
    View root = inflater.inflate(R.layout.item_vip_card, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.cl_root;
      ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_origin;
      TextView tvPriceOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOrigin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six locals are non-null at this point, since each null check before it would have left
      // the block.
      return new ItemVipCardBinding((ConstraintLayout) rootView, clRoot, tvBadge, tvDesc, tvPrice,
          tvPriceOrigin, tvTitle);
    }
    // For example, if tv_price_origin is missing while the views before it exist, the lookups stop
    // there and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
