/*
 * Binds the fragment_home layout, exposing twelve views beneath a ConstraintLayout root:
 * containers, icons, text views, a ViewPager and a RecyclerView. The short inflate forwards to the
 * full one, which inflates, optionally adds the root to a parent and then calls bind; bind also
 * accepts a root that was inflated elsewhere. bind looks the children up one at a time and either
 * passes them all to the private constructor or throws a NullPointerException naming the first
 * missing ID, so a constructed binding never holds a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.telvavia.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat addDeviceLayout;

  @NonNull
  public final ConstraintLayout clActiveLayout;

  @NonNull
  public final ConstraintLayout clFirstLayout;

  @NonNull
  public final ImageView ivActiveBtnBg;

  @NonNull
  public final ImageView ivListChange;

  /**
   * Held as a TextView; the view at iv_penetrate in the layout must be a TextView, or bind's
   * assignment throws ClassCastException.
   */
  @NonNull
  public final TextView ivPenetrate;

  @NonNull
  public final ConstraintLayout noDeviceLayout;

  @NonNull
  public final TextView tvActiveTime;

  @NonNull
  public final TextView tvFirstTy;

  @NonNull
  public final TextView tvWelcomeContent;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RecyclerView vmsRecyclerView;

  /**
   * Private so instances come only from bind, after every view was found; it stores the references
   * and checks nothing.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat addDeviceLayout, @NonNull ConstraintLayout clActiveLayout,
      @NonNull ConstraintLayout clFirstLayout, @NonNull ImageView ivActiveBtnBg,
      @NonNull ImageView ivListChange, @NonNull TextView ivPenetrate,
      @NonNull ConstraintLayout noDeviceLayout, @NonNull TextView tvActiveTime,
      @NonNull TextView tvFirstTy, @NonNull TextView tvWelcomeContent, @NonNull ViewPager viewPager,
      @NonNull RecyclerView vmsRecyclerView) {
    this.rootView = rootView;
    this.addDeviceLayout = addDeviceLayout;
    this.clActiveLayout = clActiveLayout;
    this.clFirstLayout = clFirstLayout;
    this.ivActiveBtnBg = ivActiveBtnBg;
    this.ivListChange = ivListChange;
    this.ivPenetrate = ivPenetrate;
    this.noDeviceLayout = noDeviceLayout;
    this.tvActiveTime = tvActiveTime;
    this.tvFirstTy = tvFirstTy;
    this.tvWelcomeContent = tvWelcomeContent;
    this.viewPager = viewPager;
    this.vmsRecyclerView = vmsRecyclerView;
  }

  /**
   * Returns the same ConstraintLayout that bind received, narrowed from the interface's View type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching, so the root gets
    // no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; parent, if given, only
    // supplies its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since it is dereferenced here.
      parent.addView(root);
    }
    // Binding follows attaching, so a missing view throws after the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The order of lookups decides which ID is reported: if both cl_first_layout and tv_first_ty
    // are absent, cl_first_layout is named because it is checked earlier.
    missingId: {
      id = R.id.add_device_layout;
      LinearLayoutCompat addDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceLayout == null) {
        break missingId;
      }

      id = R.id.cl_active_layout;
      ConstraintLayout clActiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (clActiveLayout == null) {
        break missingId;
      }

      id = R.id.cl_first_layout;
      ConstraintLayout clFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (clFirstLayout == null) {
        break missingId;
      }

      id = R.id.iv_active_btn_bg;
      ImageView ivActiveBtnBg = ViewBindings.findChildViewById(rootView, id);
      if (ivActiveBtnBg == null) {
        break missingId;
      }

      id = R.id.iv_list_change;
      ImageView ivListChange = ViewBindings.findChildViewById(rootView, id);
      if (ivListChange == null) {
        break missingId;
      }

      id = R.id.iv_penetrate;
      // A view with this ID but a different type is not reported as missing; the assignment throws
      // ClassCastException instead.
      TextView ivPenetrate = ViewBindings.findChildViewById(rootView, id);
      if (ivPenetrate == null) {
        break missingId;
      }

      id = R.id.no_device_layout;
      ConstraintLayout noDeviceLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceLayout == null) {
        break missingId;
      }

      id = R.id.tv_active_time;
      TextView tvActiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTime == null) {
        break missingId;
      }

      id = R.id.tv_first_ty;
      TextView tvFirstTy = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstTy == null) {
        break missingId;
      }

      id = R.id.tv_welcome_content;
      TextView tvWelcomeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeContent == null) {
        break missingId;
      }

      // The ViewPager and the RecyclerView below are bound as found, with no adapter set here;
      // configuring them is up to the caller.
      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.vms_recyclerView;
      RecyclerView vmsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vmsRecyclerView == null) {
        break missingId;
      }

      // Reached only once all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, addDeviceLayout, clActiveLayout,
          clFirstLayout, ivActiveBtnBg, ivListChange, ivPenetrate, noDeviceLayout, tvActiveTime,
          tvFirstTy, tvWelcomeContent, viewPager, vmsRecyclerView);
    }
    // The numeric ID is turned into its full resource name so the message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
