/*
 * Binds the activity_chose_vm_file layout to flBack, recyclerView and tvDerive. inflate creates
 * the layout and hands its root to bind. bind finds the three ids in turn and stops at the first
 * missing one with a NullPointerException naming it; otherwise it wraps them with the root cast to
 * ConstraintLayout.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityChoseVmFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvDerive;

  /**
   * Private; instances exist only through bind, so all three fields are non-null.
   */
  private ActivityChoseVmFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBack, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvDerive) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.recyclerView = recyclerView;
    this.tvDerive = tvDerive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChoseVmFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChoseVmFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated layout root, never parent, because attachToRoot is false. Attaching
    // happens by hand and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_chose_vm_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChoseVmFileBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // With fl_back and tv_derive both missing, the block breaks at fl_back and only that id is
      // reported.
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_derive;
      TextView tvDerive = ViewBindings.findChildViewById(rootView, id);
      if (tvDerive == null) {
        break missingId;
      }

      return new ActivityChoseVmFileBinding((ConstraintLayout) rootView, flBack, recyclerView,
          tvDerive);
    }
    // getResourceName gives the package:type/entry name of the failed id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
