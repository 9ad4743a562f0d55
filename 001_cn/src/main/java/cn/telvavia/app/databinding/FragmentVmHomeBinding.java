/*
 * Binds the views of the fragment_vm_home layout to typed fields, so callers reach them without
 * repeated id lookups. Callers either inflate the layout through one of the inflate overloads,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up every
 * required child by id in a fixed order and builds the object only when all of them are found.
 * Otherwise it throws, naming the first absent id. The fields never change after construction, so
 * one instance stays tied to one inflated view tree.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

import com.galtator.sdk.view.VMOSSurfaceView;

public final class FragmentVmHomeBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, kept private and handed out through getRoot; bind requires it
   * to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like the other public fields, this is set once by the private constructor from a view that
   * bind has already checked for null, so readers need no null checks while the binding exists.
   */
  @NonNull
  public final LinearLayoutCompat addDeviceLayout;

  @NonNull
  public final RecyclerView fastAppRecyclerView;

  @NonNull
  public final LinearLayout homeLabLin;

  @NonNull
  public final ImageView ivAddFastApp;

  @NonNull
  public final ImageView ivStartVm;

  @NonNull
  public final LinearLayout llHomeSaveMemory;

  @NonNull
  public final LinearLayoutCompat llShowRunningView;

  @NonNull
  public final ConstraintLayout noDeviceLayout;

  @NonNull
  public final LinearLayout noRunningLayout;

  @NonNull
  public final ImageView runningImage;

  @NonNull
  public final FrameLayout surfaceLayout;

  @NonNull
  public final CardView surfaceVmLayout;

  @NonNull
  public final TextView tvCloseVm;

  @NonNull
  public final TextView tvInVm;

  @NonNull
  public final TextView tvReleaseSpace;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvTopPowerConsumption;

  @NonNull
  public final TextView tvTopRunningTime;

  /**
   * Filled from the view with id tv_vm_backup_status, not from an id matching the field name, so
   * renaming either the id or the field leaves the other unchanged.
   */
  @NonNull
  public final TextView tvBranoNixStatus;

  @NonNull
  public final TextView tvVmName;

  @NonNull
  public final TextView vmCurrentMemory;

  /**
   * Declared with the surface view type from the imported SDK; if the view under
   * vm_home_surface_view has another class, the assignment in bind fails with a ClassCastException
   * rather than yielding null.
   */
  @NonNull
  public final VMOSSurfaceView vmHomeSurfaceView;

  @NonNull
  public final TextView vmName;

  @NonNull
  public final ImageView vmSetting;

  @NonNull
  public final TextView vmVersion;

  /**
   * Private so that bind is the only way to build an instance; its arguments are exactly the views
   * bind has found, in the same order as the fields.
   */
  private FragmentVmHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat addDeviceLayout, @NonNull RecyclerView fastAppRecyclerView,
      @NonNull LinearLayout homeLabLin, @NonNull ImageView ivAddFastApp,
      @NonNull ImageView ivStartVm, @NonNull LinearLayout llHomeSaveMemory,
      @NonNull LinearLayoutCompat llShowRunningView, @NonNull ConstraintLayout noDeviceLayout,
      @NonNull LinearLayout noRunningLayout, @NonNull ImageView runningImage,
      @NonNull FrameLayout surfaceLayout, @NonNull CardView surfaceVmLayout,
      @NonNull TextView tvCloseVm, @NonNull TextView tvInVm, @NonNull TextView tvReleaseSpace,
      @NonNull TextView tvSetting, @NonNull TextView tvTopPowerConsumption,
      @NonNull TextView tvTopRunningTime, @NonNull TextView tvBranoNixStatus,
      @NonNull TextView tvVmName, @NonNull TextView vmCurrentMemory,
      @NonNull VMOSSurfaceView vmHomeSurfaceView, @NonNull TextView vmName,
      @NonNull ImageView vmSetting, @NonNull TextView vmVersion) {
    this.rootView = rootView;
    this.addDeviceLayout = addDeviceLayout;
    this.fastAppRecyclerView = fastAppRecyclerView;
    this.homeLabLin = homeLabLin;
    this.ivAddFastApp = ivAddFastApp;
    this.ivStartVm = ivStartVm;
    this.llHomeSaveMemory = llHomeSaveMemory;
    this.llShowRunningView = llShowRunningView;
    this.noDeviceLayout = noDeviceLayout;
    this.noRunningLayout = noRunningLayout;
    this.runningImage = runningImage;
    this.surfaceLayout = surfaceLayout;
    this.surfaceVmLayout = surfaceVmLayout;
    this.tvCloseVm = tvCloseVm;
    this.tvInVm = tvInVm;
    this.tvReleaseSpace = tvReleaseSpace;
    this.tvSetting = tvSetting;
    this.tvTopPowerConsumption = tvTopPowerConsumption;
    this.tvTopRunningTime = tvTopRunningTime;
    this.tvBranoNixStatus = tvBranoNixStatus;
    this.tvVmName = tvVmName;
    this.vmCurrentMemory = vmCurrentMemory;
    this.vmHomeSurfaceView = vmHomeSurfaceView;
    this.vmName = vmName;
    this.vmSetting = vmSetting;
    this.vmVersion = vmVersion;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout so callers can use it
   * that way without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; with no parent the inflater has no container
   * from which to build layout params for the root.
   */
  @NonNull
  public static FragmentVmHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because with true the inflater would return the parent instead of
    // the layout's own top view, and bind must receive that top view; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_vm_home, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup stores its id in id before searching, so when a search returns null and breaks
    // out, id still names that view; views listed after it are never searched.
    missingId: {
      // Lookups run in the same order as the constructor arguments; for example, if
      // add_device_layout is present but fast_app_recyclerView is not, the block is left at the
      // second lookup and the error names fast_app_recyclerView even if later views are also
      // absent.
      id = R.id.add_device_layout;
      LinearLayoutCompat addDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceLayout == null) {
        break missingId;
      }

      id = R.id.fast_app_recyclerView;
      RecyclerView fastAppRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fastAppRecyclerView == null) {
        break missingId;
      }

      id = R.id.home_lab_lin;
      LinearLayout homeLabLin = ViewBindings.findChildViewById(rootView, id);
      if (homeLabLin == null) {
        break missingId;
      }

      id = R.id.iv_add_fast_app;
      ImageView ivAddFastApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFastApp == null) {
        break missingId;
      }

      id = R.id.iv_start_vm;
      ImageView ivStartVm = ViewBindings.findChildViewById(rootView, id);
      if (ivStartVm == null) {
        break missingId;
      }

      id = R.id.ll_home_save_memory;
      LinearLayout llHomeSaveMemory = ViewBindings.findChildViewById(rootView, id);
      if (llHomeSaveMemory == null) {
        break missingId;
      }

      id = R.id.ll_show_running_view;
      LinearLayoutCompat llShowRunningView = ViewBindings.findChildViewById(rootView, id);
      if (llShowRunningView == null) {
        break missingId;
      }

      id = R.id.no_device_layout;
      ConstraintLayout noDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceLayout == null) {
        break missingId;
      }

      id = R.id.no_running_layout;
      LinearLayout noRunningLayout = ViewBindings.findChildViewById(rootView, id);
      if (noRunningLayout == null) {
        break missingId;
      }

      id = R.id.running_image;
      ImageView runningImage = ViewBindings.findChildViewById(rootView, id);
      if (runningImage == null) {
        break missingId;
      }

      id = R.id.surface_layout;
      FrameLayout surfaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceLayout == null) {
        break missingId;
      }

      id = R.id.surface_vm_layout;
      CardView surfaceVmLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceVmLayout == null) {
        break missingId;
      }

      id = R.id.tv_close_vm;
      TextView tvCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseVm == null) {
        break missingId;
      }

      id = R.id.tv_in_vm;
      TextView tvInVm = ViewBindings.findChildViewById(rootView, id);
      if (tvInVm == null) {
        break missingId;
      }

      id = R.id.tv_release_space;
      TextView tvReleaseSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseSpace == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_top_power_consumption;
      TextView tvTopPowerConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPowerConsumption == null) {
        break missingId;
      }

      id = R.id.tv_top_running_time;
      TextView tvTopRunningTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTopRunningTime == null) {
        break missingId;
      }

      id = R.id.tv_vm_backup_status;
      TextView tvBranoNixStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBranoNixStatus == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmName == null) {
        break missingId;
      }

      id = R.id.vm_current_memory;
      TextView vmCurrentMemory = ViewBindings.findChildViewById(rootView, id);
      if (vmCurrentMemory == null) {
        break missingId;
      }

      id = R.id.vm_home_surface_view;
      VMOSSurfaceView vmHomeSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (vmHomeSurfaceView == null) {
        break missingId;
      }

      id = R.id.vm_name;
      TextView vmName = ViewBindings.findChildViewById(rootView, id);
      if (vmName == null) {
        break missingId;
      }

      id = R.id.vm_setting;
      ImageView vmSetting = ViewBindings.findChildViewById(rootView, id);
      if (vmSetting == null) {
        break missingId;
      }

      id = R.id.vm_version;
      TextView vmVersion = ViewBindings.findChildViewById(rootView, id);
      if (vmVersion == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the cast of rootView to ConstraintLayout
      // happens last, so a root of another type fails with a ClassCastException only after every
      // child was found.
      return new FragmentVmHomeBinding((ConstraintLayout) rootView, addDeviceLayout,
          fastAppRecyclerView, homeLabLin, ivAddFastApp, ivStartVm, llHomeSaveMemory,
          llShowRunningView, noDeviceLayout, noRunningLayout, runningImage, surfaceLayout,
          surfaceVmLayout, tvCloseVm, tvInVm, tvReleaseSpace, tvSetting, tvTopPowerConsumption,
          tvTopRunningTime, tvBranoNixStatus, tvVmName, vmCurrentMemory, vmHomeSurfaceView, vmName,
          vmSetting, vmVersion);
    }
    // Turns the failing numeric id into its resource name through the root's Resources, so the
    // message shows the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, which keeps the @NonNull
    // promise on bind's result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
