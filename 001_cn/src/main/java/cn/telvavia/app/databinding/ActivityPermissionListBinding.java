/*
 * Binds the activity_permission_list layout, with a ConstraintLayout root, to thirteen typed child
 * views. inflate creates the tree from the layout resource, optionally adds it to a parent, and
 * then delegates to bind. bind resolves every child by id in a fixed order and aborts with a
 * NullPointerException naming the first id it could not find. Only when all thirteen lookups
 * succeed does the private constructor store them. Because every field is final and non-null, code
 * holding a binding can use any view without its own null checks.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityPermissionListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSetLocation;

  @NonNull
  public final TextView btnSetStorage;

  @NonNull
  public final ConstraintLayout clLocation;

  @NonNull
  public final ConstraintLayout clStorage;

  /**
   * Declared as plain View, so a view of any class with the divider_view_0 id satisfies the
   * lookup; every other field requires its declared class or a subclass.
   */
  @NonNull
  public final View dividerView0;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivOkLocation;

  @NonNull
  public final ImageView ivOkStorage;

  @NonNull
  public final RelativeLayout toolBar;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvAppDesc0;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppName0;

  /**
   * Private, and its arguments arrive in the same order bind looks them up; each view is stored
   * exactly as found.
   */
  private ActivityPermissionListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSetLocation, @NonNull TextView btnSetStorage,
      @NonNull ConstraintLayout clLocation, @NonNull ConstraintLayout clStorage,
      @NonNull View dividerView0, @NonNull FrameLayout flBack, @NonNull ImageView ivOkLocation,
      @NonNull ImageView ivOkStorage, @NonNull RelativeLayout toolBar, @NonNull TextView tvAppDesc,
      @NonNull TextView tvAppDesc0, @NonNull TextView tvAppName, @NonNull TextView tvAppName0) {
    this.rootView = rootView;
    this.btnSetLocation = btnSetLocation;
    this.btnSetStorage = btnSetStorage;
    this.clLocation = clLocation;
    this.clStorage = clStorage;
    this.dividerView0 = dividerView0;
    this.flBack = flBack;
    this.ivOkLocation = ivOkLocation;
    this.ivOkStorage = ivOkStorage;
    this.toolBar = toolBar;
    this.tvAppDesc = tvAppDesc;
    this.tvAppDesc0 = tvAppDesc0;
    this.tvAppName = tvAppName;
    this.tvAppName0 = tvAppName0;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller receives a detached tree and must
    // place getRoot() into a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to derive layout parameters here; addView below
    // performs the actual attach, which fails with NullPointerException if attachToParent is true
    // and parent is null.
    View root = inflater.inflate(R.layout.activity_permission_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionListBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // The position of each check decides which id is reported when several are missing: the
      // earliest absent one wins. For example, btn_set_storage is reported before fl_back.
      id = R.id.btn_set_location;
      TextView btnSetLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnSetLocation == null) {
        break missingId;
      }

      id = R.id.btn_set_storage;
      TextView btnSetStorage = ViewBindings.findChildViewById(rootView, id);
      if (btnSetStorage == null) {
        break missingId;
      }

      id = R.id.cl_location;
      ConstraintLayout clLocation = ViewBindings.findChildViewById(rootView, id);
      if (clLocation == null) {
        break missingId;
      }

      id = R.id.cl_storage;
      ConstraintLayout clStorage = ViewBindings.findChildViewById(rootView, id);
      if (clStorage == null) {
        break missingId;
      }

      id = R.id.divider_view_0;
      View dividerView0 = ViewBindings.findChildViewById(rootView, id);
      if (dividerView0 == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_ok_location;
      ImageView ivOkLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivOkLocation == null) {
        break missingId;
      }

      id = R.id.iv_ok_storage;
      ImageView ivOkStorage = ViewBindings.findChildViewById(rootView, id);
      if (ivOkStorage == null) {
        break missingId;
      }

      id = R.id.toolBar;
      RelativeLayout toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_app_desc;
      TextView tvAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDesc == null) {
        break missingId;
      }

      // tv_app_desc and tv_app_desc_0 are separate ids, and both are required. A layout that
      // defines only one of the pair still fails bind, and the same holds for tv_app_name and
      // tv_app_name_0.
      id = R.id.tv_app_desc_0;
      TextView tvAppDesc0 = ViewBindings.findChildViewById(rootView, id);
      if (tvAppDesc0 == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_name_0;
      TextView tvAppName0 = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName0 == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout. This cast runs only after all child lookups
      // pass and throws ClassCastException otherwise.
      return new ActivityPermissionListBinding((ConstraintLayout) rootView, btnSetLocation,
          btnSetStorage, clLocation, clStorage, dividerView0, flBack, ivOkLocation, ivOkStorage,
          toolBar, tvAppDesc, tvAppDesc0, tvAppName, tvAppName0);
    }
    // The id still holds the value of the failed lookup, so getResourceName turns that value into
    // a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
