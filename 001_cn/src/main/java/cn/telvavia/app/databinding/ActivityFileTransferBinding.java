/*
 * Binds the activity_file_transfer layout, holding its ConstraintLayout root plus three child
 * views. inflate builds the tree and passes the root to bind, which must find all three views by
 * ID before the private constructor runs. If any is missing, bind throws a NullPointerException
 * naming the first absent ID, so callers never see a partly filled binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityFileTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final TextView tvDeriveFile;

  @NonNull
  public final TextView tvLeadToFile;

  /**
   * Private so that only bind, which has null-checked all three views, can create an instance.
   */
  private ActivityFileTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flBack, @NonNull TextView tvDeriveFile, @NonNull TextView tvLeadToFile) {
    this.rootView = rootView;
    this.flBack = flBack;
    this.tvDeriveFile = tvDeriveFile;
    this.tvLeadToFile = tvLeadToFile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attaching is done separately so the returned root,
    // not the parent, goes to bind.
    View root = inflater.inflate(R.layout.activity_file_transfer, parent, false);
    // With attachToParent true a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileTransferBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order fl_back, tv_derive_file, tv_lead_to_file, and the first null one
    // breaks out with id naming it.
    missingId: {
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.tv_derive_file;
      TextView tvDeriveFile = ViewBindings.findChildViewById(rootView, id);
      if (tvDeriveFile == null) {
        break missingId;
      }

      id = R.id.tv_lead_to_file;
      TextView tvLeadToFile = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadToFile == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must also be a ConstraintLayout, or the
      // cast throws.
      return new ActivityFileTransferBinding((ConstraintLayout) rootView, flBack, tvDeriveFile,
          tvLeadToFile);
    }
    // Builds the exception text from the resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
