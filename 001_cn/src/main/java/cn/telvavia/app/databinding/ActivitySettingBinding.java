/*
 * Binds the activity_setting layout, with a ConstraintLayout root, to twelve typed child views.
 * These include two CheckedImageView toggles, a header image, several LinearLayoutCompat rows and
 * two text actions. inflate creates the tree and delegates to bind. bind checks each required id
 * in a fixed order and throws a NullPointerException naming the first absent one. Only a complete
 * set of children reaches the private constructor, so every public field of an instance is
 * non-null and final. The class sets no listeners or values itself.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CheckedImageView comes from cn.telvavia.app.view. The element with check_horizontal_notify must
   * be that class or a subclass.
   */
  @NonNull
  public final CheckedImageView checkHorizontalNotify;

  /**
   * Like checkHorizontalNotify, the view with the check_keep_alive id must be a CheckedImageView
   * or subclass, otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CheckedImageView checkKeepAlive;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivHeader;

  /**
   * llContent and the five row fields after it are all LinearLayoutCompat. A plain LinearLayout
   * under any of these ids would fail the type check in bind.
   */
  @NonNull
  public final LinearLayoutCompat llContent;

  @NonNull
  public final LinearLayoutCompat llDisclaimer;

  @NonNull
  public final LinearLayoutCompat llPermissionManage;

  @NonNull
  public final LinearLayoutCompat llPersonalMsg;

  @NonNull
  public final LinearLayoutCompat llPrivacy;

  @NonNull
  public final LinearLayoutCompat llUserAgreement;

  @NonNull
  public final TextView tvLoginOut;

  @NonNull
  public final TextView tvUnregisterAccount;

  /**
   * Private; bind is the only caller, and it passes the twelve children in the order it looked
   * them up.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedImageView checkHorizontalNotify, @NonNull CheckedImageView checkKeepAlive,
      @NonNull FrameLayout flBack, @NonNull ImageView ivHeader,
      @NonNull LinearLayoutCompat llContent, @NonNull LinearLayoutCompat llDisclaimer,
      @NonNull LinearLayoutCompat llPermissionManage, @NonNull LinearLayoutCompat llPersonalMsg,
      @NonNull LinearLayoutCompat llPrivacy, @NonNull LinearLayoutCompat llUserAgreement,
      @NonNull TextView tvLoginOut, @NonNull TextView tvUnregisterAccount) {
    this.rootView = rootView;
    this.checkHorizontalNotify = checkHorizontalNotify;
    this.checkKeepAlive = checkKeepAlive;
    this.flBack = flBack;
    this.ivHeader = ivHeader;
    this.llContent = llContent;
    this.llDisclaimer = llDisclaimer;
    this.llPermissionManage = llPermissionManage;
    this.llPersonalMsg = llPersonalMsg;
    this.llPrivacy = llPrivacy;
    this.llUserAgreement = llUserAgreement;
    this.tvLoginOut = tvLoginOut;
    this.tvUnregisterAccount = tvUnregisterAccount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the inflated root has no layout parameters from a container and is
    // left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. When attachToParent is true, addView does the
    // attaching, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // Order matters for error reporting only: the first missing id in this sequence ends the
      // block. For example, if ll_privacy and tv_login_out are both absent, only ll_privacy is
      // named.
      id = R.id.check_horizontal_notify;
      CheckedImageView checkHorizontalNotify = ViewBindings.findChildViewById(rootView, id);
      if (checkHorizontalNotify == null) {
        break missingId;
      }

      id = R.id.check_keep_alive;
      CheckedImageView checkKeepAlive = ViewBindings.findChildViewById(rootView, id);
      if (checkKeepAlive == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_header;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayoutCompat llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_disclaimer;
      LinearLayoutCompat llDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (llDisclaimer == null) {
        break missingId;
      }

      id = R.id.ll_permission_manage;
      LinearLayoutCompat llPermissionManage = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionManage == null) {
        break missingId;
      }

      id = R.id.ll_personal_msg;
      LinearLayoutCompat llPersonalMsg = ViewBindings.findChildViewById(rootView, id);
      if (llPersonalMsg == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayoutCompat llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayoutCompat llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_login_out;
      TextView tvLoginOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOut == null) {
        break missingId;
      }

      id = R.id.tv_unregister_account;
      TextView tvUnregisterAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvUnregisterAccount == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout. The cast throws ClassCastException
      // otherwise, after all child lookups have succeeded.
      return new ActivitySettingBinding((ConstraintLayout) rootView, checkHorizontalNotify,
          checkKeepAlive, flBack, ivHeader, llContent, llDisclaimer, llPermissionManage,
          llPersonalMsg, llPrivacy, llUserAgreement, tvLoginOut, tvUnregisterAccount);
    }
    // The id left from the failed lookup becomes a package:type/entry name, for example one ending
    // in id/tv_unregister_account.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
