/*
 * Binds the activity_cloud_vm_web layout, a ConstraintLayout root holding a single WebView field,
 * cloudWv. inflate creates the layout and hands the root to bind. bind throws a
 * NullPointerException naming cloud_wv if that child is absent and otherwise builds the binding.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityCloudVmWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView cloudWv;

  private ActivityCloudVmWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView cloudWv) {
    this.rootView = rootView;
    this.cloudWv = cloudWv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudVmWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudVmWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the returned view as the layout root; when attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_cloud_vm_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudVmWebBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing the block is left with its id.
    int id;
    missingId: {
      id = R.id.cloud_wv;
      WebView cloudWv = ViewBindings.findChildViewById(rootView, id);
      if (cloudWv == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a ConstraintLayout.
      return new ActivityCloudVmWebBinding((ConstraintLayout) rootView, cloudWv);
    }
    // id can only be cloud_wv here, since it is the sole lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
