/*
 * Binds the dialog_activation_fail_feeback layout, whose root is a ConstraintLayout, to typed
 * fields for its nine required views: a barrier, an email input, two images and five text views.
 * inflate builds the tree and calls bind. bind looks each view up by ID and either returns the
 * binding or throws, naming the first ID it cannot find.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogActivationFailFeebackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.barrier_1. A Barrier is a ConstraintLayout helper used to position other
   * views, but its lookup is still required, and a layout without it fails to bind.
   */
  @NonNull
  public final Barrier barrier1;

  /**
   * This class reads nothing from etEmail, so any typed input is read by the caller through this
   * field.
   */
  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTitleIcon;

  @NonNull
  public final TextView tvCommit;

  @NonNull
  public final TextView tvEmailMark;

  @NonNull
  public final TextView tvErrorCode;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so an instance exists only after bind has found all nine views. The constructor just
   * stores them.
   */
  private DialogActivationFailFeebackBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull EditText etEmail, @NonNull ImageView ivClose,
      @NonNull ImageView ivTitleIcon, @NonNull TextView tvCommit, @NonNull TextView tvEmailMark,
      @NonNull TextView tvErrorCode, @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.etEmail = etEmail;
    this.ivClose = ivClose;
    this.ivTitleIcon = ivTitleIcon;
    this.tvCommit = tvCommit;
    this.tvEmailMark = tvEmailMark;
    this.tvErrorCode = tvErrorCode;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivationFailFeebackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve the root's layout params during inflation. The root is
   * added to it by addView only when attachToParent is true.
   */
  @NonNull
  public static DialogActivationFailFeebackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_activation_fail_feeback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this dialog's root ConstraintLayout. Lookups run in field order, and nothing
   * is constructed until the last one succeeds.
   */
  @NonNull
  public static DialogActivationFailFeebackBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and its ID is reported.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it at the failing ID. For example, if
      // et_email is absent, id stays R.id.et_email and the barrier already found is discarded.
      id = R.id.barrier_1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_title_icon;
      ImageView ivTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tv_email_mark;
      TextView tvEmailMark = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailMark == null) {
        break missingId;
      }

      id = R.id.tv_error_code;
      TextView tvErrorCode = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCode == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after all nine lookups have succeeded, and it
      // throws ClassCastException for a root of another type.
      return new DialogActivationFailFeebackBinding((ConstraintLayout) rootView, barrier1, etEmail,
          ivClose, ivTitleIcon, tvCommit, tvEmailMark, tvErrorCode, tvTip, tvTitle);
    }
    // The numeric ID is turned into its resource name, so the exception message names the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
