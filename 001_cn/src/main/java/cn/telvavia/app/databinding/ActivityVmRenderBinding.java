/*
 * Gives an activity typed access to a layout whose ConstraintLayout root holds a FrameLayout and a
 * surface view from an imported SDK. Inflate builds the tree and passes it to bind, which
 * constructs the binding only after both children are found and throws naming the first one
 * missing.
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

import com.galtator.sdk.view.VMOSSurfaceView;

public final class ActivityVmRenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout surfaceLayout;

  @NonNull
  public final VMOSSurfaceView surfaceView;

  private ActivityVmRenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout surfaceLayout, @NonNull VMOSSurfaceView surfaceView) {
    this.rootView = rootView;
    this.surfaceLayout = surfaceLayout;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVmRenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVmRenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root, but attaching is left to the flag check
    // below.
    View root = inflater.inflate(R.layout.activity_vm_render, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVmRenderBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.surface_layout;
      FrameLayout surfaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceLayout == null) {
        break missingId;
      }

      id = R.id.surface_view;
      // The generic result is cast to the SDK view type, so a view with this id but another class
      // throws ClassCastException.
      VMOSSurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityVmRenderBinding((ConstraintLayout) rootView, surfaceLayout, surfaceView);
    }
    // Only a break gets here. With surface_layout present and surface_view absent, id is
    // R.id.surface_view, and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
