/*
 * Gives an activity typed access to a layout whose ConstraintLayout root holds a FrameLayout and
 * two LinearLayoutCompat children. Inflate builds the view tree and hands it to bind, which finds
 * the three children in order. The binding is constructed only if none is missing, and its
 * references never change afterwards.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityVmRestartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayoutCompat llResetVm;

  @NonNull
  public final LinearLayoutCompat llVmModifyRestart;

  /**
   * Private, so every instance comes from bind with all three views already found.
   */
  private ActivityVmRestartBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBack, @NonNull LinearLayoutCompat llResetVm,
      @NonNull LinearLayoutCompat llVmModifyRestart) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.llResetVm = llResetVm;
    this.llVmModifyRestart = llVmModifyRestart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVmRestartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVmRestartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build the root's layout params
    // from it without adding the root, which the check below does instead.
    View root = inflater.inflate(R.layout.activity_vm_restart, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVmRestartBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ll_reset_vm;
      // The generic result is cast to LinearLayoutCompat, so a view with this id but another class
      // throws ClassCastException.
      LinearLayoutCompat llResetVm = ViewBindings.findChildViewById(rootView, id);
      if (llResetVm == null) {
        break missingId;
      }

      id = R.id.ll_vm_modify_restart;
      LinearLayoutCompat llVmModifyRestart = ViewBindings.findChildViewById(rootView, id);
      if (llVmModifyRestart == null) {
        break missingId;
      }

      return new ActivityVmRestartBinding((ConstraintLayout) rootView, flBack, llResetVm,
          llVmModifyRestart);
    }
    // id holds the last value set before the break. For example, a missing ll_vm_modify_restart
    // with the other two children present puts the resource name of R.id.ll_vm_modify_restart in
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
