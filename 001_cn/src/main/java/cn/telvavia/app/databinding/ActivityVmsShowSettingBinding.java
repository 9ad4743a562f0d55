/*
 * Gives typed access to the eight required views of the activity_vms_show_setting layout, whose
 * root is a ConstraintLayout. The inflate overloads inflate that layout and hand its root to bind.
 * bind finds each view by ID in a fixed order, then either builds the binding or throws for the
 * first view that is absent. Once built, the object only holds the references for the caller.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

public final class ActivityVmsShowSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout, so the tree's root must be
   * one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckedImageView checkFullScreen;

  @NonNull
  public final CheckedImageView checkScreenOrientation;

  @NonNull
  public final CheckedImageView checkVmMenu;

  /**
   * currentResolution and tvRefresh are plain TextViews, and this class never sets their text.
   */
  @NonNull
  public final TextView currentResolution;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayoutCompat llVmRefresh;

  @NonNull
  public final LinearLayoutCompat llVmSize;

  @NonNull
  public final TextView tvRefresh;

  /**
   * Private. Only bind calls it, and only after all eight lookups have returned non-null views.
   */
  private ActivityVmsShowSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedImageView checkFullScreen, @NonNull CheckedImageView checkScreenOrientation,
      @NonNull CheckedImageView checkVmMenu, @NonNull TextView currentResolution,
      @NonNull FrameLayout flBack, @NonNull LinearLayoutCompat llVmRefresh,
      @NonNull LinearLayoutCompat llVmSize, @NonNull TextView tvRefresh) {
    this.rootView = rootView;
    this.checkFullScreen = checkFullScreen;
    this.checkScreenOrientation = checkScreenOrientation;
    this.checkVmMenu = checkVmMenu;
    this.currentResolution = currentResolution;
    this.flBack = flBack;
    this.llVmRefresh = llVmRefresh;
    this.llVmSize = llVmSize;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVmsShowSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root's layout params can be resolved.
   * Attaching is done separately, by addView, and only when attachToParent is true.
   */
  @NonNull
  public static ActivityVmsShowSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vms_show_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout root. Views are looked up in field order and kept in locals until
   * all are found, so nothing is constructed on failure.
   */
  @NonNull
  public static ActivityVmsShowSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // Setting id before each lookup keeps the failing ID available after a break. For example, a
      // missing ll_vm_size leaves id at R.id.ll_vm_size, and the views found before it are
      // discarded.
      id = R.id.check_full_screen;
      CheckedImageView checkFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (checkFullScreen == null) {
        break missingId;
      }

      id = R.id.check_screen_orientation;
      CheckedImageView checkScreenOrientation = ViewBindings.findChildViewById(rootView, id);
      if (checkScreenOrientation == null) {
        break missingId;
      }

      id = R.id.check_vm_menu;
      CheckedImageView checkVmMenu = ViewBindings.findChildViewById(rootView, id);
      if (checkVmMenu == null) {
        break missingId;
      }

      id = R.id.current_resolution;
      TextView currentResolution = ViewBindings.findChildViewById(rootView, id);
      if (currentResolution == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ll_vm_refresh;
      LinearLayoutCompat llVmRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llVmRefresh == null) {
        break missingId;
      }

      id = R.id.ll_vm_size;
      LinearLayoutCompat llVmSize = ViewBindings.findChildViewById(rootView, id);
      if (llVmSize == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only here, after every lookup has succeeded. It throws
      // ClassCastException if the root is of another type.
      return new ActivityVmsShowSettingBinding((ConstraintLayout) rootView, checkFullScreen,
          checkScreenOrientation, checkVmMenu, currentResolution, flBack, llVmRefresh, llVmSize,
          tvRefresh);
    }
    // The numeric id is turned into its resource name so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
