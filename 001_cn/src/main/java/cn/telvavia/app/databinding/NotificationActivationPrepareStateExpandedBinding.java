/*
 * Holds the five views of the expanded activation-prepare layout: two success icons, two
 * not-complete labels and a pair-fail tip. bind checks them in declaration order and throws on the
 * first missing one, so the public fields are never null in a built instance. The inflate
 * overloads create a detached or parent-sized root and hand it to bind. The single-argument form
 * is the same as passing a null parent without attaching.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class NotificationActivationPrepareStateExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOpenPairCodeSuccess;

  @NonNull
  public final ImageView ivOpenWdSuccess;

  @NonNull
  public final TextView tvOpenPairCodeNotComplete;

  @NonNull
  public final TextView tvOpenWdNotComplete;

  @NonNull
  public final TextView tvPairFailTip;

  /**
   * Private: instances come only from bind, which calls it after all five lookups have succeeded.
   */
  private NotificationActivationPrepareStateExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOpenPairCodeSuccess, @NonNull ImageView ivOpenWdSuccess,
      @NonNull TextView tvOpenPairCodeNotComplete, @NonNull TextView tvOpenWdNotComplete,
      @NonNull TextView tvPairFailTip) {
    this.rootView = rootView;
    this.ivOpenPairCodeSuccess = ivOpenPairCodeSuccess;
    this.ivOpenWdSuccess = ivOpenWdSuccess;
    this.tvOpenPairCodeNotComplete = tvOpenPairCodeNotComplete;
    this.tvOpenWdNotComplete = tvOpenWdNotComplete;
    this.tvPairFailTip = tvPairFailTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationActivationPrepareStateExpandedBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationActivationPrepareStateExpandedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only affects layout params here, because the attach flag is always false; the
    // addView call below does the real attaching and needs parent non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.notification_activation_prepare_state_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationActivationPrepareStateExpandedBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Each failed lookup records its id and breaks past the constructor. Check order decides what
    // is reported: if tv_open_wd_not_complete and tv_pair_fail_tip are both missing, the message
    // names tv_open_wd_not_complete.
    missingId: {
      ImageView ivOpenPairCodeSuccess = ViewBindings.findChildViewById(rootView, R.id.iv_open_pair_code_success);
      if (ivOpenPairCodeSuccess == null) {
        id = R.id.iv_open_pair_code_success;
        break missingId;
      }

      ImageView ivOpenWdSuccess = ViewBindings.findChildViewById(rootView, R.id.iv_open_wd_success);
      if (ivOpenWdSuccess == null) {
        id = R.id.iv_open_wd_success;
        break missingId;
      }

      TextView tvOpenPairCodeNotComplete = ViewBindings.findChildViewById(rootView, R.id.tv_open_pair_code_not_complete);
      if (tvOpenPairCodeNotComplete == null) {
        id = R.id.tv_open_pair_code_not_complete;
        break missingId;
      }

      TextView tvOpenWdNotComplete = ViewBindings.findChildViewById(rootView, R.id.tv_open_wd_not_complete);
      if (tvOpenWdNotComplete == null) {
        id = R.id.tv_open_wd_not_complete;
        break missingId;
      }

      // Checked last, so it is only reached once the four views before it have been found.
      TextView tvPairFailTip = ViewBindings.findChildViewById(rootView, R.id.tv_pair_fail_tip);
      if (tvPairFailTip == null) {
        id = R.id.tv_pair_fail_tip;
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException even if every
      // child was found.
      return new NotificationActivationPrepareStateExpandedBinding((LinearLayout) rootView,
          ivOpenPairCodeSuccess, ivOpenWdSuccess, tvOpenPairCodeNotComplete, tvOpenWdNotComplete,
          tvPairFailTip);
    }
    // The resource name makes the exception readable; an id unknown to the resources would raise
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
