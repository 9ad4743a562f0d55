/*
 * Binds the views of the fragment_vm_penetration layout to typed fields, following the same
 * inflate-then-bind path as the other bindings here. Both inflate overloads create the view tree
 * and pass its top view to bind. bind looks up each required child by id and returns a new
 * instance only if none is missing. Many ids, such as fast_app_recyclerView and vm_name, are also
 * used by the home layout's binding. Each bind searches only the tree it is given, so the two sets
 * of views stay separate.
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

public final class FragmentVmPenetrationBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; it must be a ConstraintLayout or the final cast in
   * bind fails.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Unlike the home binding, this layout has an llVmName container and no add-device or no-device
   * views, so code that handles both fragments cannot reach those views through a common field.
   */
  @NonNull
  public final LinearLayoutCompat llVmName;

  @NonNull
  public final LinearLayout noRunningLayout;

  @NonNull
  public final FrameLayout surfaceLayout;

  @NonNull
  public final CardView surfaceVmLayout;

  @NonNull
  public final TextView tvReleaseSpace;

  @NonNull
  public final TextView tvTopPowerConsumption;

  @NonNull
  public final TextView tvTopRunningTime;

  /**
   * Bound to id tv_vm_backup_status; the field name and the id differ, so searching for one will
   * not find the other.
   */
  @NonNull
  public final TextView tvBranoNixStatus;

  @NonNull
  public final TextView tvVmName;

  @NonNull
  public final TextView vmCurrentMemory;

  @NonNull
  public final TextView vmName;

  @NonNull
  public final ImageView vmSetting;

  /**
   * Found under id vm_surfaceV, a different id from the one the home layout uses for its surface
   * view.
   */
  @NonNull
  public final VMOSSurfaceView vmSurfaceV;

  @NonNull
  public final TextView vmVersion;

  /**
   * Only bind calls this constructor, after every argument has been checked for null.
   */
  private FragmentVmPenetrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fastAppRecyclerView, @NonNull LinearLayout homeLabLin,
      @NonNull ImageView ivAddFastApp, @NonNull ImageView ivStartVm,
      @NonNull LinearLayout llHomeSaveMemory, @NonNull LinearLayoutCompat llVmName,
      @NonNull LinearLayout noRunningLayout, @NonNull FrameLayout surfaceLayout,
      @NonNull CardView surfaceVmLayout, @NonNull TextView tvReleaseSpace,
      @NonNull TextView tvTopPowerConsumption, @NonNull TextView tvTopRunningTime,
      @NonNull TextView tvBranoNixStatus, @NonNull TextView tvVmName,
      @NonNull TextView vmCurrentMemory, @NonNull TextView vmName, @NonNull ImageView vmSetting,
      @NonNull VMOSSurfaceView vmSurfaceV, @NonNull TextView vmVersion) {
    this.rootView = rootView;
    this.fastAppRecyclerView = fastAppRecyclerView;
    this.homeLabLin = homeLabLin;
    this.ivAddFastApp = ivAddFastApp;
    this.ivStartVm = ivStartVm;
    this.llHomeSaveMemory = llHomeSaveMemory;
    this.llVmName = llVmName;
    this.noRunningLayout = noRunningLayout;
    this.surfaceLayout = surfaceLayout;
    this.surfaceVmLayout = surfaceVmLayout;
    this.tvReleaseSpace = tvReleaseSpace;
    this.tvTopPowerConsumption = tvTopPowerConsumption;
    this.tvTopRunningTime = tvTopRunningTime;
    this.tvBranoNixStatus = tvBranoNixStatus;
    this.tvVmName = tvVmName;
    this.vmCurrentMemory = vmCurrentMemory;
    this.vmName = vmName;
    this.vmSetting = vmSetting;
    this.vmSurfaceV = vmSurfaceV;
    this.vmVersion = vmVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and leaves the result unattached; the caller can add
   * getRoot to a container later if needed.
   */
  @NonNull
  public static FragmentVmPenetrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVmPenetrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's own top view, which
    // bind needs; a non-null parent still supplies layout params, and attaching is done
    // separately.
    View root = inflater.inflate(R.layout.fragment_vm_penetration, parent, false);
    // parent may be null only when attachToParent is false; otherwise the addView call has no
    // target.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVmPenetrationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // On the first null lookup the block is left with id still holding that view's id, so exactly
    // one missing view is reported per call.
    missingId: {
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

      id = R.id.ll_vm_name;
      LinearLayoutCompat llVmName = ViewBindings.findChildViewById(rootView, id);
      if (llVmName == null) {
        break missingId;
      }

      id = R.id.no_running_layout;
      LinearLayout noRunningLayout = ViewBindings.findChildViewById(rootView, id);
      if (noRunningLayout == null) {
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

      id = R.id.tv_release_space;
      TextView tvReleaseSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvReleaseSpace == null) {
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

      // Each lookup casts its result to the declared type; a view of another class under
      // vm_surfaceV raises a ClassCastException here rather than the missing-view error below.
      id = R.id.vm_surfaceV;
      VMOSSurfaceView vmSurfaceV = ViewBindings.findChildViewById(rootView, id);
      if (vmSurfaceV == null) {
        break missingId;
      }

      id = R.id.vm_version;
      TextView vmVersion = ViewBindings.findChildViewById(rootView, id);
      if (vmVersion == null) {
        break missingId;
      }

      // All 19 lookups have succeeded at this point; the arguments follow the constructor's order,
      // which matches the order of the lookups.
      return new FragmentVmPenetrationBinding((ConstraintLayout) rootView, fastAppRecyclerView,
          homeLabLin, ivAddFastApp, ivStartVm, llHomeSaveMemory, llVmName, noRunningLayout,
          surfaceLayout, surfaceVmLayout, tvReleaseSpace, tvTopPowerConsumption, tvTopRunningTime,
          tvBranoNixStatus, tvVmName, vmCurrentMemory, vmName, vmSetting, vmSurfaceV, vmVersion);
    }
    // Example: if ll_vm_name is absent, the search stops after the five lookups before it, and the
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
