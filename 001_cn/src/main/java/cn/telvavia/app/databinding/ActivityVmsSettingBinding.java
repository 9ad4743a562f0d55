/*
 * Holds typed references to the required views of the activity_vms_setting layout, so callers can
 * reach them without looking them up again. Callers either use an inflate overload, which inflates
 * the layout and hands the new root to bind, or call bind on a view tree they already have. bind
 * looks up each required child by resource ID. It stops at the first one that is absent and throws
 * an exception naming it. Otherwise it passes every view to the private constructor, and getRoot
 * returns the root so it can be shown or added to a parent.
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

public final class ActivityVmsSettingBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it is given to ConstraintLayout, so only a tree whose
   * root is that type can be bound.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four CheckedImageView fields come from check_floating_window, check_google_server,
   * check_super_user and check_xposed. Like every public field here, none is null once an instance
   * exists, because bind throws before construction if any lookup returns null.
   */
  @NonNull
  public final CheckedImageView checkFloatingWindow;

  @NonNull
  public final CheckedImageView checkGoogleServer;

  @NonNull
  public final CheckedImageView checkSuperUser;

  @NonNull
  public final CheckedImageView checkXposed;

  @NonNull
  public final FrameLayout flBack;

  /**
   * line1 is bound from R.id.line_1, while line2 and line3 come from IDs without an underscore, so
   * field names do not map back to layout IDs in one uniform way.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final LinearLayoutCompat llDeleteVm;

  @NonNull
  public final LinearLayoutCompat llEditVmName;

  @NonNull
  public final LinearLayoutCompat llGoogleLayout;

  @NonNull
  public final LinearLayoutCompat llPermissionManage;

  @NonNull
  public final LinearLayoutCompat llShowSetting;

  @NonNull
  public final LinearLayoutCompat llSuperUserLayout;

  @NonNull
  public final LinearLayoutCompat llVmMsg;

  @NonNull
  public final LinearLayoutCompat llVmNotStart;

  @NonNull
  public final LinearLayoutCompat llXposedLayout;

  /**
   * The TextView fields are only references. This class sets no text on them, so anything they
   * show must be filled in by the caller after binding.
   */
  @NonNull
  public final TextView tvCreateVmTime;

  @NonNull
  public final TextView tvVmName;

  @NonNull
  public final TextView tvVmNo;

  @NonNull
  public final TextView tvVmRomName;

  @NonNull
  public final TextView tvVmSystemNum;

  @NonNull
  public final TextView tvVmVersionCode;

  @NonNull
  public final TextView tvVmVersionName;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found. The constructor stores the references and does no checks of its own.
   */
  private ActivityVmsSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedImageView checkFloatingWindow, @NonNull CheckedImageView checkGoogleServer,
      @NonNull CheckedImageView checkSuperUser, @NonNull CheckedImageView checkXposed,
      @NonNull FrameLayout flBack, @NonNull View line1, @NonNull View line2, @NonNull View line3,
      @NonNull LinearLayoutCompat llDeleteVm, @NonNull LinearLayoutCompat llEditVmName,
      @NonNull LinearLayoutCompat llGoogleLayout, @NonNull LinearLayoutCompat llPermissionManage,
      @NonNull LinearLayoutCompat llShowSetting, @NonNull LinearLayoutCompat llSuperUserLayout,
      @NonNull LinearLayoutCompat llVmMsg, @NonNull LinearLayoutCompat llVmNotStart,
      @NonNull LinearLayoutCompat llXposedLayout, @NonNull TextView tvCreateVmTime,
      @NonNull TextView tvVmName, @NonNull TextView tvVmNo, @NonNull TextView tvVmRomName,
      @NonNull TextView tvVmSystemNum, @NonNull TextView tvVmVersionCode,
      @NonNull TextView tvVmVersionName) {
    this.rootView = rootView;
    this.checkFloatingWindow = checkFloatingWindow;
    this.checkGoogleServer = checkGoogleServer;
    this.checkSuperUser = checkSuperUser;
    this.checkXposed = checkXposed;
    this.flBack = flBack;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.llDeleteVm = llDeleteVm;
    this.llEditVmName = llEditVmName;
    this.llGoogleLayout = llGoogleLayout;
    this.llPermissionManage = llPermissionManage;
    this.llShowSetting = llShowSetting;
    this.llSuperUserLayout = llSuperUserLayout;
    this.llVmMsg = llVmMsg;
    this.llVmNotStart = llVmNotStart;
    this.llXposedLayout = llXposedLayout;
    this.tvCreateVmTime = tvCreateVmTime;
    this.tvVmName = tvVmName;
    this.tvVmNo = tvVmNo;
    this.tvVmRomName = tvVmRomName;
    this.tvVmSystemNum = tvVmSystemNum;
    this.tvVmVersionCode = tvVmVersionCode;
    this.tvVmVersionName = tvVmVersionName;
  }

  /**
   * Returns the same root instance on every call. With the one-argument inflate, that root has no
   * parent until the caller attaches it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). The layout is inflated with no parent, so its
   * root's layout params are not resolved against any container and the root stays detached.
   */
  @NonNull
  public static ActivityVmsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVmsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater resolve the root's layout params against it. Passing false
    // keeps the inflater from attaching, so the attach happens at most once below, and the layout
    // root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.activity_vms_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths, attached or not, end in bind, so a layout that lacks a required ID fails here
    // with the exception from bind.
    return bind(root);
  }

  /**
   * Binds an existing view tree whose root must be this layout's ConstraintLayout. Each view is
   * looked up in field order and held in a local until all have succeeded, so a failure never
   * leaves a partly built binding behind.
   */
  @NonNull
  public static ActivityVmsSettingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the error report after it,
    // skipping the constructor call. The block cannot end normally, because its last statement is
    // a return.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed.
      // For example, if check_floating_window is present but check_google_server is absent, id
      // equals R.id.check_google_server when the break is taken.
      id = R.id.check_floating_window;
      // findChildViewById returns null when no view under rootView has this ID. A null result is
      // the only failure tested at each step.
      CheckedImageView checkFloatingWindow = ViewBindings.findChildViewById(rootView, id);
      if (checkFloatingWindow == null) {
        break missingId;
      }

      id = R.id.check_google_server;
      CheckedImageView checkGoogleServer = ViewBindings.findChildViewById(rootView, id);
      if (checkGoogleServer == null) {
        break missingId;
      }

      id = R.id.check_super_user;
      CheckedImageView checkSuperUser = ViewBindings.findChildViewById(rootView, id);
      if (checkSuperUser == null) {
        break missingId;
      }

      id = R.id.check_xposed;
      CheckedImageView checkXposed = ViewBindings.findChildViewById(rootView, id);
      if (checkXposed == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.line_1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.ll_delete_vm;
      LinearLayoutCompat llDeleteVm = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteVm == null) {
        break missingId;
      }

      id = R.id.ll_edit_vm_name;
      LinearLayoutCompat llEditVmName = ViewBindings.findChildViewById(rootView, id);
      if (llEditVmName == null) {
        break missingId;
      }

      id = R.id.ll_google_layout;
      LinearLayoutCompat llGoogleLayout = ViewBindings.findChildViewById(rootView, id);
      if (llGoogleLayout == null) {
        break missingId;
      }

      id = R.id.ll_permission_manage;
      LinearLayoutCompat llPermissionManage = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionManage == null) {
        break missingId;
      }

      id = R.id.ll_show_setting;
      LinearLayoutCompat llShowSetting = ViewBindings.findChildViewById(rootView, id);
      if (llShowSetting == null) {
        break missingId;
      }

      id = R.id.ll_super_user_layout;
      LinearLayoutCompat llSuperUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSuperUserLayout == null) {
        break missingId;
      }

      id = R.id.ll_vm_msg;
      LinearLayoutCompat llVmMsg = ViewBindings.findChildViewById(rootView, id);
      if (llVmMsg == null) {
        break missingId;
      }

      id = R.id.ll_vm_not_start;
      LinearLayoutCompat llVmNotStart = ViewBindings.findChildViewById(rootView, id);
      if (llVmNotStart == null) {
        break missingId;
      }

      id = R.id.ll_xposed_layout;
      LinearLayoutCompat llXposedLayout = ViewBindings.findChildViewById(rootView, id);
      if (llXposedLayout == null) {
        break missingId;
      }

      id = R.id.tv_create_vm_time;
      TextView tvCreateVmTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateVmTime == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      TextView tvVmName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmName == null) {
        break missingId;
      }

      id = R.id.tv_vm_no;
      TextView tvVmNo = ViewBindings.findChildViewById(rootView, id);
      if (tvVmNo == null) {
        break missingId;
      }

      id = R.id.tv_vm_rom_name;
      TextView tvVmRomName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmRomName == null) {
        break missingId;
      }

      id = R.id.tv_vm_system_num;
      TextView tvVmSystemNum = ViewBindings.findChildViewById(rootView, id);
      if (tvVmSystemNum == null) {
        break missingId;
      }

      id = R.id.tv_vm_version_code;
      TextView tvVmVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVmVersionCode == null) {
        break missingId;
      }

      // Last of the 24 lookups. Reaching the return below means every required view was found.
      id = R.id.tv_vm_version_name;
      TextView tvVmVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmVersionName == null) {
        break missingId;
      }

      // The ConstraintLayout cast is done only here, after all lookups have succeeded. A root of
      // another type throws ClassCastException at this point.
      return new ActivityVmsSettingBinding((ConstraintLayout) rootView, checkFloatingWindow,
          checkGoogleServer, checkSuperUser, checkXposed, flBack, line1, line2, line3, llDeleteVm,
          llEditVmName, llGoogleLayout, llPermissionManage, llShowSetting, llSuperUserLayout,
          llVmMsg, llVmNotStart, llXposedLayout, tvCreateVmTime, tvVmName, tvVmNo, tvVmRomName,
          tvVmSystemNum, tvVmVersionCode, tvVmVersionName);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // absent view rather than printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this NullPointerException, so callers of either inflate overload
    // receive it as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
