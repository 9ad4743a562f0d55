/*
 * Gives typed references to the views of the dialog_window layout, so callers can reach every row,
 * icon and label without their own findViewById calls. Either inflate method builds the hierarchy
 * and hands its root to bind; bind can also take a root that was inflated elsewhere. bind finds
 * twenty-seven required children by ID beneath the root and passes them, with the root, to the
 * private constructor, so an instance exists only when every view was found. The root must be a
 * ConstraintLayout, and it also serves as floatingWindowOpenLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogWindowBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy, returned by getRoot; the floatingWindowOpenLayout field holds
   * the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field and the other row containers, icons and labels are each set once in the constructor
   * from bind's lookups, so none is null on a constructed binding.
   */
  @NonNull
  public final LinearLayoutCompat changeVmLayout;

  @NonNull
  public final LinearLayoutCompat fileTransferLayout;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this field and getRoot refer
   * to one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout floatingWindowOpenLayout;

  @NonNull
  public final LinearLayoutCompat homeScreenLayout;

  @NonNull
  public final ImageView ivChangeVm;

  @NonNull
  public final ImageView ivFileTransfer;

  @NonNull
  public final ImageView ivHomeScreen;

  @NonNull
  public final ImageView ivMoreTask;

  @NonNull
  public final ImageView ivReturnPhone;

  @NonNull
  public final ImageView ivScreenShot;

  @NonNull
  public final ImageView ivShutdown;

  @NonNull
  public final ImageView ivVmBack;

  @NonNull
  public final ImageView ivVmSetting;

  @NonNull
  public final LinearLayoutCompat moreTaskLayout;

  @NonNull
  public final LinearLayoutCompat returnPhoneLayout;

  @NonNull
  public final LinearLayoutCompat screenShotLayout;

  @NonNull
  public final LinearLayoutCompat shutdownLayout;

  @NonNull
  public final TextView tvChangeVm;

  @NonNull
  public final TextView tvFileTransfer;

  @NonNull
  public final TextView tvHomeScreen;

  @NonNull
  public final TextView tvMoreTask;

  @NonNull
  public final TextView tvReturnPhone;

  @NonNull
  public final TextView tvScreenShot;

  @NonNull
  public final TextView tvShutdown;

  @NonNull
  public final TextView tvVmBack;

  @NonNull
  public final TextView tvVmSetting;

  @NonNull
  public final LinearLayoutCompat vmBackLayout;

  @NonNull
  public final LinearLayoutCompat vmSettingLayout;

  /**
   * Private so that only bind can create an instance, after all arguments were found; it stores
   * the references and checks nothing itself.
   */
  private DialogWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat changeVmLayout, @NonNull LinearLayoutCompat fileTransferLayout,
      @NonNull ConstraintLayout floatingWindowOpenLayout,
      @NonNull LinearLayoutCompat homeScreenLayout, @NonNull ImageView ivChangeVm,
      @NonNull ImageView ivFileTransfer, @NonNull ImageView ivHomeScreen,
      @NonNull ImageView ivMoreTask, @NonNull ImageView ivReturnPhone,
      @NonNull ImageView ivScreenShot, @NonNull ImageView ivShutdown, @NonNull ImageView ivVmBack,
      @NonNull ImageView ivVmSetting, @NonNull LinearLayoutCompat moreTaskLayout,
      @NonNull LinearLayoutCompat returnPhoneLayout, @NonNull LinearLayoutCompat screenShotLayout,
      @NonNull LinearLayoutCompat shutdownLayout, @NonNull TextView tvChangeVm,
      @NonNull TextView tvFileTransfer, @NonNull TextView tvHomeScreen,
      @NonNull TextView tvMoreTask, @NonNull TextView tvReturnPhone,
      @NonNull TextView tvScreenShot, @NonNull TextView tvShutdown, @NonNull TextView tvVmBack,
      @NonNull TextView tvVmSetting, @NonNull LinearLayoutCompat vmBackLayout,
      @NonNull LinearLayoutCompat vmSettingLayout) {
    this.rootView = rootView;
    this.changeVmLayout = changeVmLayout;
    this.fileTransferLayout = fileTransferLayout;
    this.floatingWindowOpenLayout = floatingWindowOpenLayout;
    this.homeScreenLayout = homeScreenLayout;
    this.ivChangeVm = ivChangeVm;
    this.ivFileTransfer = ivFileTransfer;
    this.ivHomeScreen = ivHomeScreen;
    this.ivMoreTask = ivMoreTask;
    this.ivReturnPhone = ivReturnPhone;
    this.ivScreenShot = ivScreenShot;
    this.ivShutdown = ivShutdown;
    this.ivVmBack = ivVmBack;
    this.ivVmSetting = ivVmSetting;
    this.moreTaskLayout = moreTaskLayout;
    this.returnPhoneLayout = returnPhoneLayout;
    this.screenShotLayout = screenShotLayout;
    this.shutdownLayout = shutdownLayout;
    this.tvChangeVm = tvChangeVm;
    this.tvFileTransfer = tvFileTransfer;
    this.tvHomeScreen = tvHomeScreen;
    this.tvMoreTask = tvMoreTask;
    this.tvReturnPhone = tvReturnPhone;
    this.tvScreenShot = tvScreenShot;
    this.tvShutdown = tvShutdown;
    this.tvVmBack = tvVmBack;
    this.tvVmSetting = tvVmSetting;
    this.vmBackLayout = vmBackLayout;
    this.vmSettingLayout = vmSettingLayout;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers get the layout
   * type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching; without a parent, the
   * inflater builds no LayoutParams for the root from its layout_ attributes.
   */
  @NonNull
  public static DialogWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than parent;
    // parent, when given, only supplies the root's LayoutParams, and attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.dialog_window, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that holds every ID below beneath it; otherwise this
   * throws rather than returning a partial binding.
   */
  @NonNull
  public static DialogWindowBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Every lookup first stores its ID in id, so a break leaves id naming the view that was not
    // found. The order below decides which ID is reported: with both iv_shutdown and tv_shutdown
    // absent, iv_shutdown is named because it is checked first.
    missingId: {
      id = R.id.change_vm_layout;
      // findChildViewById searches the views under rootView, not rootView itself, which is why the
      // root's own view is taken directly further down.
      LinearLayoutCompat changeVmLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeVmLayout == null) {
        break missingId;
      }

      id = R.id.file_transfer_layout;
      LinearLayoutCompat fileTransferLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferLayout == null) {
        break missingId;
      }

      // The root is used as this view directly instead of being searched for; once the first two
      // lookups succeed, this cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      ConstraintLayout floatingWindowOpenLayout = (ConstraintLayout) rootView;

      id = R.id.home_screen_layout;
      LinearLayoutCompat homeScreenLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeScreenLayout == null) {
        break missingId;
      }

      // A view that has the right ID but another type is not reported as missing; the assignment
      // throws ClassCastException instead.
      id = R.id.iv_change_vm;
      ImageView ivChangeVm = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeVm == null) {
        break missingId;
      }

      id = R.id.iv_file_transfer;
      ImageView ivFileTransfer = ViewBindings.findChildViewById(rootView, id);
      if (ivFileTransfer == null) {
        break missingId;
      }

      id = R.id.iv_home_screen;
      ImageView ivHomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeScreen == null) {
        break missingId;
      }

      id = R.id.iv_more_task;
      ImageView ivMoreTask = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreTask == null) {
        break missingId;
      }

      id = R.id.iv_return_phone;
      ImageView ivReturnPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivReturnPhone == null) {
        break missingId;
      }

      id = R.id.iv_screen_shot;
      ImageView ivScreenShot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenShot == null) {
        break missingId;
      }

      id = R.id.iv_shutdown;
      ImageView ivShutdown = ViewBindings.findChildViewById(rootView, id);
      if (ivShutdown == null) {
        break missingId;
      }

      id = R.id.iv_vm_back;
      ImageView ivVmBack = ViewBindings.findChildViewById(rootView, id);
      if (ivVmBack == null) {
        break missingId;
      }

      id = R.id.iv_vm_setting;
      ImageView ivVmSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivVmSetting == null) {
        break missingId;
      }

      id = R.id.more_task_layout;
      LinearLayoutCompat moreTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreTaskLayout == null) {
        break missingId;
      }

      id = R.id.return_phone_layout;
      LinearLayoutCompat returnPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (returnPhoneLayout == null) {
        break missingId;
      }

      id = R.id.screen_shot_layout;
      LinearLayoutCompat screenShotLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenShotLayout == null) {
        break missingId;
      }

      id = R.id.shutdown_layout;
      LinearLayoutCompat shutdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (shutdownLayout == null) {
        break missingId;
      }

      id = R.id.tv_change_vm;
      TextView tvChangeVm = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeVm == null) {
        break missingId;
      }

      id = R.id.tv_file_transfer;
      TextView tvFileTransfer = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTransfer == null) {
        break missingId;
      }

      id = R.id.tv_home_screen;
      TextView tvHomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeScreen == null) {
        break missingId;
      }

      id = R.id.tv_more_task;
      TextView tvMoreTask = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreTask == null) {
        break missingId;
      }

      id = R.id.tv_return_phone;
      TextView tvReturnPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvReturnPhone == null) {
        break missingId;
      }

      id = R.id.tv_screen_shot;
      TextView tvScreenShot = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenShot == null) {
        break missingId;
      }

      id = R.id.tv_shutdown;
      TextView tvShutdown = ViewBindings.findChildViewById(rootView, id);
      if (tvShutdown == null) {
        break missingId;
      }

      id = R.id.tv_vm_back;
      TextView tvVmBack = ViewBindings.findChildViewById(rootView, id);
      if (tvVmBack == null) {
        break missingId;
      }

      id = R.id.tv_vm_setting;
      TextView tvVmSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvVmSetting == null) {
        break missingId;
      }

      id = R.id.vm_back_layout;
      LinearLayoutCompat vmBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (vmBackLayout == null) {
        break missingId;
      }

      id = R.id.vm_setting_layout;
      LinearLayoutCompat vmSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (vmSettingLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the root is cast again and is passed both as
      // rootView and, through floatingWindowOpenLayout, as a separate argument.
      return new DialogWindowBinding((ConstraintLayout) rootView, changeVmLayout,
          fileTransferLayout, floatingWindowOpenLayout, homeScreenLayout, ivChangeVm,
          ivFileTransfer, ivHomeScreen, ivMoreTask, ivReturnPhone, ivScreenShot, ivShutdown,
          ivVmBack, ivVmSetting, moreTaskLayout, returnPhoneLayout, screenShotLayout,
          shutdownLayout, tvChangeVm, tvFileTransfer, tvHomeScreen, tvMoreTask, tvReturnPhone,
          tvScreenShot, tvShutdown, tvVmBack, tvVmSetting, vmBackLayout, vmSettingLayout);
    }
    // Turns the numeric ID into its full resource name, in the package:type/entry form, for the
    // message; the local variable shares the label's name, which Java permits because labels and
    // variables are separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message names the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
