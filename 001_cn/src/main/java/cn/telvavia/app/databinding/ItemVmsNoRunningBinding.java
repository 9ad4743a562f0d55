/*
 * Inflates the item_vms_no_running layout and binds its ConstraintLayout root and nineteen child
 * views, a mix of LinearLayout, LinearLayoutCompat, ImageView, TextView and one RecyclerView, to
 * final fields. Callers go through inflate, which builds the tree and hands it to bind, or call
 * bind directly on an existing tree. bind checks each id in a fixed order, throws at the first one
 * missing, and otherwise passes the nineteen views to the constructor in that same order. The
 * fields are set once, so an instance keeps pointing at the tree it was bound to.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemVmsNoRunningBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Declared as LinearLayout while llShowRunningView is LinearLayoutCompat; each declared type
   * must match the element in the layout, or the typed assignment in bind throws
   * ClassCastException.
   */
  public final LinearLayout homeLabLin;

  public final ImageView homeSetting;

  public final TextView homeVmName;

  public final TextView homeVmVersion;

  /**
   * The binding only holds this RecyclerView; nothing here sets an adapter or layout manager, so
   * the caller must attach them before items can show.
   */
  public final RecyclerView itemFastAppRecyclerView;

  public final ImageView ivAddFastApp;

  public final ImageView ivCloseVm;

  public final ImageView ivShowPageOne;

  public final LinearLayout llHomeSaveMemory;

  public final LinearLayout llNoRunning;

  public final LinearLayoutCompat llShowRunningView;

  public final TextView tvCloseVm;

  public final TextView tvCurrentMemory;

  public final TextView tvInVm;

  public final TextView tvReleaseSpace;

  public final TextView tvSetting;

  public final TextView tvTopPowerConsumption;

  public final TextView tvTopRunningTime;

  /**
   * Bound to R.id.tv_vm_backup_status, so the field name and the id differ; search the layout by
   * that id when tracing this view.
   */
  public final TextView tvBranoNixStatus;

  /**
   * The nineteen view parameters follow the order of the lookups in bind, and the call below must
   * pass them in that order; swapping two parameters of the same type would still compile but
   * store views in the wrong fields.
   */
  private ItemVmsNoRunningBinding(ConstraintLayout rootView, LinearLayout homeLabLin,
      ImageView homeSetting, TextView homeVmName, TextView homeVmVersion,
      RecyclerView itemFastAppRecyclerView, ImageView ivAddFastApp, ImageView ivCloseVm,
      ImageView ivShowPageOne, LinearLayout llHomeSaveMemory, LinearLayout llNoRunning,
      LinearLayoutCompat llShowRunningView, TextView tvCloseVm, TextView tvCurrentMemory,
      TextView tvInVm, TextView tvReleaseSpace, TextView tvSetting, TextView tvTopPowerConsumption,
      TextView tvTopRunningTime, TextView tvBranoNixStatus) {
    this.rootView = rootView;
    this.homeLabLin = homeLabLin;
    this.homeSetting = homeSetting;
    this.homeVmName = homeVmName;
    this.homeVmVersion = homeVmVersion;
    this.itemFastAppRecyclerView = itemFastAppRecyclerView;
    this.ivAddFastApp = ivAddFastApp;
    this.ivCloseVm = ivCloseVm;
    this.ivShowPageOne = ivShowPageOne;
    this.llHomeSaveMemory = llHomeSaveMemory;
    this.llNoRunning = llNoRunning;
    this.llShowRunningView = llShowRunningView;
    this.tvCloseVm = tvCloseVm;
    this.tvCurrentMemory = tvCurrentMemory;
    this.tvInVm = tvInVm;
    this.tvReleaseSpace = tvReleaseSpace;
    this.tvSetting = tvSetting;
    this.tvTopPowerConsumption = tvTopPowerConsumption;
    this.tvTopRunningTime = tvTopRunningTime;
    this.tvBranoNixStatus = tvBranoNixStatus;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVmsNoRunningBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes have no parent to resolve against, so the
    // caller sets sizing when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVmsNoRunningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the call returns the item root; with true LayoutInflater would return the
    // parent, which bind could not cast to ConstraintLayout.
    View root = inflater.inflate(R.layout.item_vms_no_running, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVmsNoRunningBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.home_lab_lin;
      LinearLayout homeLabLin = ViewBindings.findChildViewById(rootView, id);
      if (homeLabLin == null) {
        break missingId;
      }

      id = R.id.home_setting;
      ImageView homeSetting = ViewBindings.findChildViewById(rootView, id);
      if (homeSetting == null) {
        break missingId;
      }

      id = R.id.home_vm_name;
      TextView homeVmName = ViewBindings.findChildViewById(rootView, id);
      if (homeVmName == null) {
        break missingId;
      }

      id = R.id.home_vm_version;
      TextView homeVmVersion = ViewBindings.findChildViewById(rootView, id);
      if (homeVmVersion == null) {
        break missingId;
      }

      // The id name mixes underscores with camel case, so code referring to it must use
      // R.id.item_fast_app_recyclerView exactly as spelled.
      id = R.id.item_fast_app_recyclerView;
      RecyclerView itemFastAppRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemFastAppRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_add_fast_app;
      ImageView ivAddFastApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFastApp == null) {
        break missingId;
      }

      id = R.id.iv_close_vm;
      ImageView ivCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseVm == null) {
        break missingId;
      }

      id = R.id.iv_show_page_one;
      ImageView ivShowPageOne = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPageOne == null) {
        break missingId;
      }

      id = R.id.ll_home_save_memory;
      LinearLayout llHomeSaveMemory = ViewBindings.findChildViewById(rootView, id);
      if (llHomeSaveMemory == null) {
        break missingId;
      }

      id = R.id.ll_no_running;
      LinearLayout llNoRunning = ViewBindings.findChildViewById(rootView, id);
      if (llNoRunning == null) {
        break missingId;
      }

      id = R.id.ll_show_running_view;
      LinearLayoutCompat llShowRunningView = ViewBindings.findChildViewById(rootView, id);
      if (llShowRunningView == null) {
        break missingId;
      }

      id = R.id.tv_close_vm;
      TextView tvCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseVm == null) {
        break missingId;
      }

      id = R.id.tv_current_memory;
      TextView tvCurrentMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentMemory == null) {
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

      // This lookup comes last, so every earlier child must be present before a missing
      // tv_vm_backup_status is reported.
      id = R.id.tv_vm_backup_status;
      TextView tvBranoNixStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBranoNixStatus == null) {
        break missingId;
      }

      // Runs only when all nineteen lookups succeeded; the cast then requires the layout's root to
      // be a ConstraintLayout.
      return new ItemVmsNoRunningBinding((ConstraintLayout) rootView, homeLabLin, homeSetting,
          homeVmName, homeVmVersion, itemFastAppRecyclerView, ivAddFastApp, ivCloseVm,
          ivShowPageOne, llHomeSaveMemory, llNoRunning, llShowRunningView, tvCloseVm, tvCurrentMemory,
          tvInVm, tvReleaseSpace, tvSetting, tvTopPowerConsumption, tvTopRunningTime,
          tvBranoNixStatus);
    }
    // For example, if ll_no_running is missing but the nine views before it exist, id holds
    // R.id.ll_no_running, and the exception message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
