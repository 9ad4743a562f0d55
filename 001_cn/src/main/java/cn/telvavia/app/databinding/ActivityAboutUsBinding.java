/*
 * Binds the about-us layout to typed, final view fields, so callers use fields instead of repeated
 * id lookups. inflate builds the tree from R.layout.activity_about_us, attaches it to a parent if
 * asked, then hands it to bind. bind resolves thirteen required child views by id and passes them
 * with the root to the private constructor. Any missing id stops binding with a
 * NullPointerException that names it, so a finished binding always has every field set.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed ConstraintLayout because bind casts the
   * given root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout checkVersionLayout;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final LinearLayout deviceInfoList;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final LinearLayout personInfoList;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View vLine;

  @NonNull
  public final View versionUpdateFlag;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout checkVersionLayout, @NonNull ConstraintLayout clToolbar,
      @NonNull LinearLayout deviceInfoList, @NonNull FrameLayout flBack,
      @NonNull ImageView ivLogo, @NonNull LinearLayout llPrivacyPolicy,
      @NonNull LinearLayout llUserAgreement, @NonNull LinearLayout personInfoList,
      @NonNull TextView tvAppName, @NonNull TextView tvTitle, @NonNull TextView tvVersion,
      @NonNull View vLine, @NonNull View versionUpdateFlag) {
    this.rootView = rootView;
    this.checkVersionLayout = checkVersionLayout;
    this.clToolbar = clToolbar;
    this.deviceInfoList = deviceInfoList;
    this.flBack = flBack;
    this.ivLogo = ivLogo;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llUserAgreement = llUserAgreement;
    this.personInfoList = personInfoList;
    this.tvAppName = tvAppName;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.vLine = vLine;
    this.versionUpdateFlag = versionUpdateFlag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root's layout params are not built from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params. Attaching is
    // left false here and done by hand below.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id
    // whose lookup failed.
    int id;
    // Each step sets id first and breaks out on null, with lookups running in field order, so only
    // the first missing view is reported. Example: if tv_title is absent, the break leaves id
    // equal to R.id.tv_title, and tv_version, v_line and version_update_flag are never looked up.
    missingId: {
      id = R.id.check_version_layout;
      LinearLayout checkVersionLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkVersionLayout == null) {
        break missingId;
      }

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.device_info_list;
      LinearLayout deviceInfoList = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoList == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.person_info_list;
      LinearLayout personInfoList = ViewBindings.findChildViewById(rootView, id);
      if (personInfoList == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.version_update_flag;
      View versionUpdateFlag = ViewBindings.findChildViewById(rootView, id);
      if (versionUpdateFlag == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, checkVersionLayout, clToolbar,
          deviceInfoList, flBack, ivLogo, llPrivacyPolicy, llUserAgreement, personInfoList,
          tvAppName, tvTitle, tvVersion, vLine, versionUpdateFlag);
    }
    // getResourceName gives the full name for the message, e.g. cn.telvavia.app:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
