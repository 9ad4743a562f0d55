/*
 * Binds the fragment_home_cloud_virtual_machine layout, whose root is a LinearLayoutCompat rather
 * than a ConstraintLayout, exposing a top_layout container and a tv_go_cloud text view. Both
 * inflate methods lead to bind, which finds the two children and then wraps them together with the
 * cast root; a missing child stops construction with a NullPointerException naming its resource.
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

public final class FragmentHomeCloudVirtualMachineBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A nested LinearLayoutCompat found by ID beneath the root; it is not the root itself, even
   * though both have the same type.
   */
  @NonNull
  public final LinearLayoutCompat topLayout;

  @NonNull
  public final TextView tvGoCloud;

  private FragmentHomeCloudVirtualMachineBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat topLayout, @NonNull TextView tvGoCloud) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.tvGoCloud = tvGoCloud;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeCloudVirtualMachineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeCloudVirtualMachineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; parent, if given, only
    // provides LayoutParams.
    View root = inflater.inflate(R.layout.fragment_home_cloud_virtual_machine, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeCloudVirtualMachineBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // If both top_layout and tv_go_cloud are missing, top_layout is reported because it is checked
    // first.
    missingId: {
      id = R.id.top_layout;
      LinearLayoutCompat topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_go_cloud;
      TextView tvGoCloud = ViewBindings.findChildViewById(rootView, id);
      if (tvGoCloud == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast to succeed; a root of another type
      // throws ClassCastException after both lookups have passed.
      return new FragmentHomeCloudVirtualMachineBinding((LinearLayoutCompat) rootView, topLayout,
          tvGoCloud);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
