/*
 * Gives an activity typed access to a layout whose ConstraintLayout root holds three
 * CheckedImageView children and a FrameLayout. Inflate builds the tree and passes it to bind,
 * which looks up the four children in a fixed order. It constructs the binding only if every
 * lookup succeeded and throws otherwise. The fields are final and set once.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

public final class ActivityVmPermissionManageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckedImageView checkCamera;

  @NonNull
  public final CheckedImageView checkGamesSensor;

  @NonNull
  public final CheckedImageView checkSharedSdcard;

  @NonNull
  public final FrameLayout flBack;

  /**
   * Private, so instances come only from bind once all four lookups have returned non-null views.
   */
  private ActivityVmPermissionManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedImageView checkCamera, @NonNull CheckedImageView checkGamesSensor,
      @NonNull CheckedImageView checkSharedSdcard, @NonNull FrameLayout flBack) {
    this.rootView = rootView;
    this.checkCamera = checkCamera;
    this.checkGamesSensor = checkGamesSensor;
    this.checkSharedSdcard = checkSharedSdcard;
    this.flBack = flBack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVmPermissionManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVmPermissionManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent still lets the inflater derive layout params for the
    // root; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_vm_permission_manage, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true makes addView throw a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVmPermissionManageBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.check_camera;
      // The generic lookup casts to CheckedImageView, so a view with this id but another class
      // throws ClassCastException.
      CheckedImageView checkCamera = ViewBindings.findChildViewById(rootView, id);
      if (checkCamera == null) {
        break missingId;
      }

      id = R.id.check_games_sensor;
      CheckedImageView checkGamesSensor = ViewBindings.findChildViewById(rootView, id);
      if (checkGamesSensor == null) {
        break missingId;
      }

      id = R.id.check_shared_sdcard;
      CheckedImageView checkSharedSdcard = ViewBindings.findChildViewById(rootView, id);
      if (checkSharedSdcard == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      return new ActivityVmPermissionManageBinding((ConstraintLayout) rootView, checkCamera,
          checkGamesSensor, checkSharedSdcard, flBack);
    }
    // Lookup order decides what is reported. If check_camera and check_games_sensor are found but
    // check_shared_sdcard is not, id still holds R.id.check_shared_sdcard when the block is left,
    // and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
