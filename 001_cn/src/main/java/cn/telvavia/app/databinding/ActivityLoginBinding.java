/*
 * Binds the activity_login layout, whose root is a RelativeLayout rather than a ConstraintLayout,
 * and exposes eight of its child views as public final fields. inflate builds the tree and passes
 * the root to bind; bind looks up each view by ID and builds the binding only when all are
 * present. A missing view stops bind with a NullPointerException naming the first absent ID, so
 * callers can use every field without null checks.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the layout root to that class; getRoot returns it with
   * the same type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llAgree;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvUserAgreement;

  @NonNull
  public final TextView tvUserPassword;

  @NonNull
  public final TextView tvWxLogin;

  /**
   * Private so that instances come only from bind, after all eight views have been found.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivAgree,
      @NonNull ImageView ivBack, @NonNull LinearLayout llAgree, @NonNull TextView tvPhoneLogin,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvUserAgreement,
      @NonNull TextView tvUserPassword, @NonNull TextView tvWxLogin) {
    this.rootView = rootView;
    this.ivAgree = ivAgree;
    this.ivBack = ivBack;
    this.llAgree = llAgree;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
    this.tvUserPassword = tvUserPassword;
    this.tvWxLogin = tvWxLogin;
  }

  /**
   * Narrows the return type to RelativeLayout, so callers can use it as one without casting.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the call returns the layout root; the parent only decides which
    // LayoutParams the root receives.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent true requires a non-null parent, as addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Kept outside the block so the throw can still read the ID that failed.
    int id;
    // Lookups go in field order from iv_agree to tv_wx_login; the first null one breaks out and
    // later views are not checked.
    missingId: {
      id = R.id.iv_agree;
      ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_agree;
      LinearLayout llAgree = ViewBindings.findChildViewById(rootView, id);
      if (llAgree == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_user_password;
      TextView tvUserPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvUserPassword == null) {
        break missingId;
      }

      id = R.id.tv_wx_login;
      TextView tvWxLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvWxLogin == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after every lookup succeeds; a root of another class
      // throws ClassCastException.
      return new ActivityLoginBinding((RelativeLayout) rootView, ivAgree, ivBack, llAgree,
          tvPhoneLogin, tvPrivacyPolicy, tvUserAgreement, tvUserPassword, tvWxLogin);
    }
    // The resource name of the missing ID, such as one ending in tv_wx_login, is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
