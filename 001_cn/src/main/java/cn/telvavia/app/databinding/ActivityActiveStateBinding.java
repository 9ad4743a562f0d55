/*
 * Binds the active-state screen layout to typed, final fields: toolbar, back button, a nested
 * loading-view binding, an animated image and several text views. inflate builds the tree from
 * R.layout.activity_active_state, attaches it if asked, then calls bind. bind finds eleven child
 * views by id in field order, wraps the included loading layout in its own binding and hands
 * everything to the private constructor. The first missing id ends binding with a
 * NullPointerException that names it.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityActiveStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final FrameLayout flBack;

  /**
   * Holds the binding made by LayoutLoadingViewWithExtrasBinding.bind on the included view, not
   * the raw included view.
   */
  @NonNull
  public final LayoutLoadingViewWithExtrasBinding includeLoadingView;

  /**
   * Declared as GifImageView from pl.droidsonroids.gif, so the view at iv_image must be of that
   * type or bind fails with a ClassCastException.
   */
  @NonNull
  public final GifImageView ivImage;

  @NonNull
  public final TextView tvGotoActivate;

  @NonNull
  public final TextView tvMoreActivationWay;

  @NonNull
  public final TextView tvOnceActivationTip;

  @NonNull
  public final TextView tvSubTip;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersionName;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private ActivityActiveStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clToolbar, @NonNull FrameLayout flBack,
      @NonNull LayoutLoadingViewWithExtrasBinding includeLoadingView,
      @NonNull GifImageView ivImage, @NonNull TextView tvGotoActivate,
      @NonNull TextView tvMoreActivationWay, @NonNull TextView tvOnceActivationTip,
      @NonNull TextView tvSubTip, @NonNull TextView tvTip, @NonNull TextView tvTitle,
      @NonNull TextView tvVersionName) {
    this.rootView = rootView;
    this.clToolbar = clToolbar;
    this.flBack = flBack;
    this.includeLoadingView = includeLoadingView;
    this.ivImage = ivImage;
    this.tvGotoActivate = tvGotoActivate;
    this.tvMoreActivationWay = tvMoreActivationWay;
    this.tvOnceActivationTip = tvOnceActivationTip;
    this.tvSubTip = tvSubTip;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
    this.tvVersionName = tvVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActiveStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not generated from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false in the inflater and handled by hand below.
    View root = inflater.inflate(R.layout.activity_active_state, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveStateBinding bind(@NonNull View rootView) {
    // Declared outside the block so that it keeps the failing id after a break.
    int id;
    // Order matters for error reporting. Example: if fl_back is missing, the break leaves id equal
    // to R.id.fl_back, and the include and all text views after it are not looked up.
    missingId: {
      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.include_loading_view;
      View includeLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingView == null) {
        break missingId;
      }
      // The nested bind runs right after its include is found and before iv_image is looked up.
      LayoutLoadingViewWithExtrasBinding binding_includeLoadingView = LayoutLoadingViewWithExtrasBinding.bind(includeLoadingView);

      id = R.id.iv_image;
      GifImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_goto_activate;
      TextView tvGotoActivate = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoActivate == null) {
        break missingId;
      }

      id = R.id.tv_more_activation_way;
      TextView tvMoreActivationWay = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreActivationWay == null) {
        break missingId;
      }

      id = R.id.tv_once_activation_tip;
      TextView tvOnceActivationTip = ViewBindings.findChildViewById(rootView, id);
      if (tvOnceActivationTip == null) {
        break missingId;
      }

      id = R.id.tv_sub_tip;
      TextView tvSubTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTip == null) {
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

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // Runs only when all eleven lookups passed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityActiveStateBinding((ConstraintLayout) rootView, clToolbar, flBack,
          binding_includeLoadingView, ivImage, tvGotoActivate, tvMoreActivationWay,
          tvOnceActivationTip, tvSubTip, tvTip, tvTitle, tvVersionName);
    }
    // The message carries the full resource name, e.g. cn.telvavia.app:id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever holds a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
