/*
 * Binds the views of the fragment_vms layout to typed fields; the layout holds three RecyclerViews
 * plus add-device, no-device and header views. inflate builds the tree and hands its top view to
 * bind, which searches for each of nine required children in turn and throws on the first one it
 * cannot find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class FragmentVmsBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the passed root to ConstraintLayout only after all children
   * are found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat addDeviceLayout;

  @NonNull
  public final ConstraintLayout clFirstLayout;

  @NonNull
  public final ImageView ivListChange;

  @NonNull
  public final ImageView ivPenetrate;

  @NonNull
  public final ConstraintLayout noDeviceLayout;

  @NonNull
  public final TextView tvFirstTy;

  /**
   * The three list fields share one type, and the constructor takes them in the order one, three,
   * two, so swapped arguments would still compile yet bind lists to the wrong views.
   */
  @NonNull
  public final RecyclerView vmsRecyclerViewOne;

  @NonNull
  public final RecyclerView vmsRecyclerViewThree;

  @NonNull
  public final RecyclerView vmsRecyclerViewTwo;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private FragmentVmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat addDeviceLayout, @NonNull ConstraintLayout clFirstLayout,
      @NonNull ImageView ivListChange, @NonNull ImageView ivPenetrate,
      @NonNull ConstraintLayout noDeviceLayout, @NonNull TextView tvFirstTy,
      @NonNull RecyclerView vmsRecyclerViewOne, @NonNull RecyclerView vmsRecyclerViewThree,
      @NonNull RecyclerView vmsRecyclerViewTwo) {
    this.rootView = rootView;
    this.addDeviceLayout = addDeviceLayout;
    this.clFirstLayout = clFirstLayout;
    this.ivListChange = ivListChange;
    this.ivPenetrate = ivPenetrate;
    this.noDeviceLayout = noDeviceLayout;
    this.tvFirstTy = tvFirstTy;
    this.vmsRecyclerViewOne = vmsRecyclerViewOne;
    this.vmsRecyclerViewThree = vmsRecyclerViewThree;
    this.vmsRecyclerViewTwo = vmsRecyclerViewTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so no layout params come from a container.
   */
  @NonNull
  public static FragmentVmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own top view, which bind needs, even when
    // a parent is given.
    View root = inflater.inflate(R.layout.fragment_vms, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Leaving the block early keeps the failing id in id; for example, a layout missing both
    // iv_penetrate and tv_first_ty reports only iv_penetrate, since it is searched first.
    missingId: {
      id = R.id.add_device_layout;
      LinearLayoutCompat addDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceLayout == null) {
        break missingId;
      }

      id = R.id.cl_first_layout;
      ConstraintLayout clFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (clFirstLayout == null) {
        break missingId;
      }

      id = R.id.iv_list_change;
      ImageView ivListChange = ViewBindings.findChildViewById(rootView, id);
      if (ivListChange == null) {
        break missingId;
      }

      id = R.id.iv_penetrate;
      ImageView ivPenetrate = ViewBindings.findChildViewById(rootView, id);
      if (ivPenetrate == null) {
        break missingId;
      }

      id = R.id.no_device_layout;
      ConstraintLayout noDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceLayout == null) {
        break missingId;
      }

      id = R.id.tv_first_ty;
      TextView tvFirstTy = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstTy == null) {
        break missingId;
      }

      id = R.id.vms_recyclerView_one;
      RecyclerView vmsRecyclerViewOne = ViewBindings.findChildViewById(rootView, id);
      if (vmsRecyclerViewOne == null) {
        break missingId;
      }

      id = R.id.vms_recyclerView_three;
      RecyclerView vmsRecyclerViewThree = ViewBindings.findChildViewById(rootView, id);
      if (vmsRecyclerViewThree == null) {
        break missingId;
      }

      id = R.id.vms_recyclerView_two;
      RecyclerView vmsRecyclerViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (vmsRecyclerViewTwo == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new FragmentVmsBinding((ConstraintLayout) rootView, addDeviceLayout, clFirstLayout,
          ivListChange, ivPenetrate, noDeviceLayout, tvFirstTy, vmsRecyclerViewOne,
          vmsRecyclerViewThree, vmsRecyclerViewTwo);
    }
    // Converts the numeric id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
