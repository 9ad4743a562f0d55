/*
 * Binds the fragment_add layout: a ConstraintLayout root with a device RecyclerView, a notice
 * image, a need_active_layout container and a tv_to_active text view. inflate creates the
 * hierarchy and delegates to bind, which finds the four children in declaration order. It
 * constructs the binding only when all four are present; otherwise it throws a
 * NullPointerException carrying the resource name of the first missing ID.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class FragmentAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView deviceRecyclerView;

  @NonNull
  public final ImageView ivNotice;

  /**
   * A nested ConstraintLayout found by ID beneath the root, separate from rootView even though
   * both have the same type.
   */
  @NonNull
  public final ConstraintLayout needActiveLayout;

  @NonNull
  public final TextView tvToActive;

  private FragmentAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView deviceRecyclerView, @NonNull ImageView ivNotice,
      @NonNull ConstraintLayout needActiveLayout, @NonNull TextView tvToActive) {
    this.rootView = rootView;
    this.deviceRecyclerView = deviceRecyclerView;
    this.ivNotice = ivNotice;
    this.needActiveLayout = needActiveLayout;
    this.tvToActive = tvToActive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root is what gets bound; parent, if given,
    // only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_add, parent, false);
    // Attaching dereferences parent, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // When both iv_notice and tv_to_active are missing, iv_notice is reported because it is
    // checked first.
    missingId: {
      id = R.id.device_recyclerView;
      RecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.iv_notice;
      ImageView ivNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivNotice == null) {
        break missingId;
      }

      id = R.id.need_active_layout;
      ConstraintLayout needActiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (needActiveLayout == null) {
        break missingId;
      }

      id = R.id.tv_to_active;
      TextView tvToActive = ViewBindings.findChildViewById(rootView, id);
      if (tvToActive == null) {
        break missingId;
      }

      // Reached only after all four lookups found a view; the root cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FragmentAddBinding((ConstraintLayout) rootView, deviceRecyclerView, ivNotice,
          needActiveLayout, tvToActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
