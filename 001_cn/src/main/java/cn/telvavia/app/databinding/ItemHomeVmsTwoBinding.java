/*
 * Gives typed access to the root ConstraintLayout and fourteen child views of item_home_vms_two.
 * It uses the same ids, classes and lookup order as ItemHomeVmsThreeBinding. Both inflate
 * overloads produce the view tree and delegate to bind, which walks the ids in a fixed sequence.
 * The private constructor runs only once every view has been found. The first id that cannot be
 * found stops the walk and is reported by name in a NullPointerException, so later ids are never
 * searched.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemHomeVmsTwoBinding implements ViewBinding {
  /**
   * Returned by getRoot; the ConstraintLayout type depends on the cast bind applies to the root
   * view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout homeLabLin;

  @NonNull
  public final ImageView homeSetting;

  @NonNull
  public final TextView homeVmName;

  @NonNull
  public final TextView homeVmVersion;

  @NonNull
  public final ImageView ivCloseVm;

  @NonNull
  public final ImageView ivShowPageOne;

  @NonNull
  public final LinearLayout llNoRunning;

  @NonNull
  public final LinearLayoutCompat llShowRunningView;

  @NonNull
  public final LinearLayoutCompat llVmName;

  /**
   * surface_vm_layout has to be a CardView or subclass to pass the typed lookup in bind.
   */
  @NonNull
  public final CardView surfaceVmLayout;

  /**
   * Declared LinearLayoutCompat despite its prefix, so the layout's tv_close_vm must be that
   * container class; tv_in_vm and tv_setting follow the same rule.
   */
  @NonNull
  public final LinearLayoutCompat tvCloseVm;

  @NonNull
  public final LinearLayoutCompat tvInVm;

  @NonNull
  public final LinearLayoutCompat tvSetting;

  @NonNull
  public final TextView tvVmName;

  /**
   * Only bind constructs this, once all fourteen views are resolved, so none of the public fields
   * can be null afterwards.
   */
  private ItemHomeVmsTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout homeLabLin, @NonNull ImageView homeSetting,
      @NonNull TextView homeVmName, @NonNull TextView homeVmVersion, @NonNull ImageView ivCloseVm,
      @NonNull ImageView ivShowPageOne, @NonNull LinearLayout llNoRunning,
      @NonNull LinearLayoutCompat llShowRunningView, @NonNull LinearLayoutCompat llVmName,
      @NonNull CardView surfaceVmLayout, @NonNull LinearLayoutCompat tvCloseVm,
      @NonNull LinearLayoutCompat tvInVm, @NonNull LinearLayoutCompat tvSetting,
      @NonNull TextView tvVmName) {
    this.rootView = rootView;
    this.homeLabLin = homeLabLin;
    this.homeSetting = homeSetting;
    this.homeVmName = homeVmName;
    this.homeVmVersion = homeVmVersion;
    this.ivCloseVm = ivCloseVm;
    this.ivShowPageOne = ivShowPageOne;
    this.llNoRunning = llNoRunning;
    this.llShowRunningView = llShowRunningView;
    this.llVmName = llVmName;
    this.surfaceVmLayout = surfaceVmLayout;
    this.tvCloseVm = tvCloseVm;
    this.tvInVm = tvInVm;
    this.tvSetting = tvSetting;
    this.tvVmName = tvVmName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeVmsTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container supplies layout params for the root, and the returned view is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeVmsTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is the item root. When attachToParent is set, the
    // root is added to parent on the following lines.
    View root = inflater.inflate(R.layout.item_home_vms_two, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true; addView is called on it with no
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeVmsTwoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.home_lab_lin;
      // The declared type is enforced at assignment: if home_lab_lin belonged to a view that is
      // not a LinearLayout, a ClassCastException would be thrown here.
      LinearLayout homeLabLin = ViewBindings.findChildViewById(rootView, id);
      if (homeLabLin == null) {
        break missingId;
      }

      id = R.id.home_setting;
      ImageView homeSetting = ViewBindings.findChildViewById(rootView, id);
      if (homeSetting == null) {
        break missingId;
      }

      id = R.id.home_vm_name;
      TextView homeVmName = ViewBindings.findChildViewById(rootView, id);
      if (homeVmName == null) {
        break missingId;
      }

      id = R.id.home_vm_version;
      TextView homeVmVersion = ViewBindings.findChildViewById(rootView, id);
      if (homeVmVersion == null) {
        break missingId;
      }

      id = R.id.iv_close_vm;
      ImageView ivCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseVm == null) {
        break missingId;
      }

      id = R.id.iv_show_page_one;
      ImageView ivShowPageOne = ViewBindings.findChildViewById(rootView, id);
      if (ivShowPageOne == null) {
        break missingId;
      }

      id = R.id.ll_no_running;
      LinearLayout llNoRunning = ViewBindings.findChildViewById(rootView, id);
      if (llNoRunning == null) {
        break missingId;
      }

      id = R.id.ll_show_running_view;
      // ll_show_running_view and ll_vm_name are LinearLayoutCompat, unlike ll_no_running, which is
      // a plain LinearLayout; each must agree with the layout's class for that id.
      LinearLayoutCompat llShowRunningView = ViewBindings.findChildViewById(rootView, id);
      if (llShowRunningView == null) {
        break missingId;
      }

      id = R.id.ll_vm_name;
      LinearLayoutCompat llVmName = ViewBindings.findChildViewById(rootView, id);
      if (llVmName == null) {
        break missingId;
      }

      id = R.id.surface_vm_layout;
      CardView surfaceVmLayout = ViewBindings.findChildViewById(rootView, id);
      if (surfaceVmLayout == null) {
        break missingId;
      }

      id = R.id.tv_close_vm;
      // The three tv_ ids resolved as LinearLayoutCompat here, at tv_in_vm and at tv_setting tie
      // these declarations to the layout's classes for those ids.
      LinearLayoutCompat tvCloseVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseVm == null) {
        break missingId;
      }

      id = R.id.tv_in_vm;
      LinearLayoutCompat tvInVm = ViewBindings.findChildViewById(rootView, id);
      if (tvInVm == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      LinearLayoutCompat tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tv_vm_name;
      // Final check; a non-null result here means all fourteen lookups passed and the binding can
      // be built.
      TextView tvVmName = ViewBindings.findChildViewById(rootView, id);
      if (tvVmName == null) {
        break missingId;
      }

      // Casting the root requires the layout to use a ConstraintLayout as its top element.
      return new ItemHomeVmsTwoBinding((ConstraintLayout) rootView, homeLabLin, homeSetting,
          homeVmName, homeVmVersion, ivCloseVm, ivShowPageOne, llNoRunning, llShowRunningView,
          llVmName, surfaceVmLayout, tvCloseVm, tvInVm, tvSetting, tvVmName);
    }
    // Only a break leads here, leaving id at the first missing view. If home_setting is absent,
    // that id is named and home_vm_name and all later ids are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
