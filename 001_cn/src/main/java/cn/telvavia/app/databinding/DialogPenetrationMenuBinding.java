/*
 * Binds the penetration menu dialog layout to four text views: tvAddVm, tvCloseVm,
 * tvExitPenetration and tvVmSetting. Both inflate overloads create the tree and defer to bind.
 * bind resolves the four ids in declaration order and stops at the first one missing. A binding is
 * therefore either complete or not created at all.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogPenetrationMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvAddVm;

  @NonNull
  public final TextView tvCloseVm;

  @NonNull
  public final TextView tvExitPenetration;

  @NonNull
  public final TextView tvVmSetting;

  private DialogPenetrationMenuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvAddVm, @NonNull TextView tvCloseVm, @NonNull TextView tvExitPenetration,
      @NonNull TextView tvVmSetting) {
    this.rootView = rootView;
    this.tvAddVm = tvAddVm;
    this.tvCloseVm = tvCloseVm;
    this.tvExitPenetration = tvExitPenetration;
    this.tvVmSetting = tvVmSetting;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPenetrationMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: no parent, so nothing is attached and the root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPenetrationMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while the inflater returns the layout root; attaching is
    // left to the following check.
    View root = inflater.inflate(R.layout.dialog_penetration_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPenetrationMenuBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in the order tv_add_vm, tv_close_vm, tv_exit_penetration, tv_vm_setting; if the
    // last two were missing, the message would name tv_exit_penetration.
    missingId: {
      id = R.id.tv_add_vm;
      TextView tvAddVm = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVm == null) {
        break missingId;
      }

      id = R.id.tv_close_vm;
      TextView tvCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseVm == null) {
        break missingId;
      }

      id = R.id.tv_exit_penetration;
      TextView tvExitPenetration = ViewBindings.findChildViewById(rootView, id);
      if (tvExitPenetration == null) {
        break missingId;
      }

      id = R.id.tv_vm_setting;
      TextView tvVmSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvVmSetting == null) {
        break missingId;
      }

      // Reached only with all four views found; the cast throws ClassCastException if the root is
      // not a LinearLayoutCompat.
      return new DialogPenetrationMenuBinding((LinearLayoutCompat) rootView, tvAddVm, tvCloseVm,
          tvExitPenetration, tvVmSetting);
    }
    // getResourceName gives a readable "package:id/name" string for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
