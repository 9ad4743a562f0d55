/*
 * Binds the pager_penetration layout to fourteen typed child fields: text views for memory, time,
 * power and status figures, several containers and icons, and a surface view from the
 * com.galtator.sdk package. bind does one lookup per field in a fixed order and throws on the
 * first missing id, so the constructor only ever receives non-null views. The two inflate
 * overloads just produce the root and call bind. Adding a field means adding it to the
 * constructor, to a lookup block in bind and to the final constructor call, in matching order.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

import com.galtator.sdk.view.VMOSSurfaceView;

public final class PagerPenetrationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout homeLabLin;

  @NonNull
  public final ImageView ivAddFastApp;

  @NonNull
  public final ImageView ivStartVm;

  @NonNull
  public final LinearLayout llHomeSaveMemory;

  @NonNull
  public final LinearLayout noRunningLayout;

  @NonNull
  public final TextView tvReleaseSpace;

  @NonNull
  public final TextView tvTopPowerConsumption;

  @NonNull
  public final TextView tvTopRunningTime;

  /**
   * Filled from the view whose id is tv_vm_backup_status, not from an id derived from the field
   * name, so a search in the layout by field name will not find it.
   */
  @NonNull
  public final TextView tvBranoNixStatus;

  @NonNull
  public final TextView vmCurrentMemory;

  @NonNull
  public final TextView vmName;

  @NonNull
  public final ImageView vmSetting;

  /**
   * The layout entry under vm_surfaceV must be this SDK class or a subclass; otherwise bind fails
   * with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final VMOSSurfaceView vmSurfaceV;

  @NonNull
  public final TextView vmVersion;

  /**
   * Private and positional: bind passes the fourteen views in the same order as the parameters, so
   * reordering parameters without changing that call would silently swap same-typed views such as
   * the TextViews.
   */
  private PagerPenetrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout homeLabLin, @NonNull ImageView ivAddFastApp,
      @NonNull ImageView ivStartVm, @NonNull LinearLayout llHomeSaveMemory,
      @NonNull LinearLayout noRunningLayout, @NonNull TextView tvReleaseSpace,
      @NonNull TextView tvTopPowerConsumption, @NonNull TextView tvTopRunningTime,
      @NonNull TextView tvBranoNixStatus, @NonNull TextView vmCurrentMemory,
      @NonNull TextView vmName, @NonNull ImageView vmSetting, @NonNull VMOSSurfaceView vmSurfaceV,
      @NonNull TextView vmVersion) {
    this.rootView = rootView;
    this.homeLabLin = homeLabLin;
    this.ivAddFastApp = ivAddFastApp;
    this.ivStartVm = ivStartVm;
    this.llHomeSaveMemory = llHomeSaveMemory;
    this.noRunningLayout = noRunningLayout;
    this.tvReleaseSpace = tvReleaseSpace;
    this.tvTopPowerConsumption = tvTopPowerConsumption;
    this.tvTopRunningTime = tvTopRunningTime;
    this.tvBranoNixStatus = tvBranoNixStatus;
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

  @NonNull
  public static PagerPenetrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerPenetrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; if attachToParent is true, parent must be non-null
    // for the addView call below.
    View root = inflater.inflate(R.layout.pager_penetration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerPenetrationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Fourteen lookups run in order, and the first null records its id and leaves the block. For
    // example, if both vm_name and vm_version were absent, only vm_name would be reported, because
    // it is checked earlier.
    missingId: {
      LinearLayout homeLabLin = ViewBindings.findChildViewById(rootView, R.id.home_lab_lin);
      if (homeLabLin == null) {
        id = R.id.home_lab_lin;
        break missingId;
      }

      ImageView ivAddFastApp = ViewBindings.findChildViewById(rootView, R.id.iv_add_fast_app);
      if (ivAddFastApp == null) {
        id = R.id.iv_add_fast_app;
        break missingId;
      }

      ImageView ivStartVm = ViewBindings.findChildViewById(rootView, R.id.iv_start_vm);
      if (ivStartVm == null) {
        id = R.id.iv_start_vm;
        break missingId;
      }

      LinearLayout llHomeSaveMemory = ViewBindings.findChildViewById(rootView, R.id.ll_home_save_memory);
      if (llHomeSaveMemory == null) {
        id = R.id.ll_home_save_memory;
        break missingId;
      }

      LinearLayout noRunningLayout = ViewBindings.findChildViewById(rootView, R.id.no_running_layout);
      if (noRunningLayout == null) {
        id = R.id.no_running_layout;
        break missingId;
      }

      TextView tvReleaseSpace = ViewBindings.findChildViewById(rootView, R.id.tv_release_space);
      if (tvReleaseSpace == null) {
        id = R.id.tv_release_space;
        break missingId;
      }

      TextView tvTopPowerConsumption = ViewBindings.findChildViewById(rootView, R.id.tv_top_power_consumption);
      if (tvTopPowerConsumption == null) {
        id = R.id.tv_top_power_consumption;
        break missingId;
      }

      TextView tvTopRunningTime = ViewBindings.findChildViewById(rootView, R.id.tv_top_running_time);
      if (tvTopRunningTime == null) {
        id = R.id.tv_top_running_time;
        break missingId;
      }

      // The local and field are named tvBranoNixStatus while the id is tv_vm_backup_status;
      // renaming either side must keep this lookup pointing at the same view.
      TextView tvBranoNixStatus = ViewBindings.findChildViewById(rootView, R.id.tv_vm_backup_status);
      if (tvBranoNixStatus == null) {
        id = R.id.tv_vm_backup_status;
        break missingId;
      }

      TextView vmCurrentMemory = ViewBindings.findChildViewById(rootView, R.id.vm_current_memory);
      if (vmCurrentMemory == null) {
        id = R.id.vm_current_memory;
        break missingId;
      }

      TextView vmName = ViewBindings.findChildViewById(rootView, R.id.vm_name);
      if (vmName == null) {
        id = R.id.vm_name;
        break missingId;
      }

      ImageView vmSetting = ViewBindings.findChildViewById(rootView, R.id.vm_setting);
      if (vmSetting == null) {
        id = R.id.vm_setting;
        break missingId;
      }

      // findChildViewById returns the found view through an unchecked generic cast, so a view of
      // the wrong class here surfaces as ClassCastException at this assignment rather than as
      // null.
      VMOSSurfaceView vmSurfaceV = ViewBindings.findChildViewById(rootView, R.id.vm_surfaceV);
      if (vmSurfaceV == null) {
        id = R.id.vm_surfaceV;
        break missingId;
      }

      TextView vmVersion = ViewBindings.findChildViewById(rootView, R.id.vm_version);
      if (vmVersion == null) {
        id = R.id.vm_version;
        break missingId;
      }

      // The root cast needs a ConstraintLayout; any other root type throws ClassCastException
      // after all the lookups have succeeded.
      return new PagerPenetrationBinding((ConstraintLayout) rootView, homeLabLin, ivAddFastApp,
          ivStartVm, llHomeSaveMemory, noRunningLayout, tvReleaseSpace, tvTopPowerConsumption,
          tvTopRunningTime, tvBranoNixStatus, vmCurrentMemory, vmName, vmSetting, vmSurfaceV,
          vmVersion);
    }
    // Turns the numeric id into its full resource name for the message;
    // Resources.NotFoundException is thrown instead if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
