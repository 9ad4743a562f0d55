/*
 * Binds the activity_penetration layout to five typed child views plus its ConstraintLayout root.
 * Both inflate overloads funnel into bind, so a tree built here and one built elsewhere pass the
 * same checks. bind resolves each child id in a fixed sequence and stops at the first one missing;
 * only a complete set reaches the private constructor. The fields are final and set once, so they
 * keep pointing at the same views for the life of the binding.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.MyViewPager;

public final class ActivityPenetrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat bottomLayout;

  @NonNull
  public final ImageView ivMoreVm;

  @NonNull
  public final ImageView ivPenetrationMenu;

  @NonNull
  public final LinearLayout llDot;

  /**
   * Typed as MyViewPager, so the view carrying R.id.viewPager must be that class or a subclass;
   * any other class makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final MyViewPager viewPager;

  private ActivityPenetrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat bottomLayout, @NonNull ImageView ivMoreVm,
      @NonNull ImageView ivPenetrationMenu, @NonNull LinearLayout llDot,
      @NonNull MyViewPager viewPager) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.ivMoreVm = ivMoreVm;
    this.ivPenetrationMenu = ivPenetrationMenu;
    this.llDot = llDot;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPenetrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container from which to build layout parameters, so
    // the returned root carries none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPenetrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, and attaching happens separately,
    // so bind sees the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_penetration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPenetrationBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.bottom_layout;
      // The checks run in this order and the block exits at the first null. For example, if both
      // ll_dot and viewPager were absent, the exception would name only ll_dot.
      LinearLayoutCompat bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.iv_more_vm;
      ImageView ivMoreVm = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreVm == null) {
        break missingId;
      }

      id = R.id.iv_penetration_menu;
      ImageView ivPenetrationMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivPenetrationMenu == null) {
        break missingId;
      }

      id = R.id.ll_dot;
      LinearLayout llDot = ViewBindings.findChildViewById(rootView, id);
      if (llDot == null) {
        break missingId;
      }

      id = R.id.viewPager;
      MyViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityPenetrationBinding((ConstraintLayout) rootView, bottomLayout, ivMoreVm,
          ivPenetrationMenu, llDot, viewPager);
    }
    // getResourceName returns the full name in package:type/entry form, so the message ends with a
    // part such as id/bottom_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
