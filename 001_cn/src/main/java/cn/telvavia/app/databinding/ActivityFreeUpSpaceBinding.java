/*
 * Binds the activity_free_up_space layout: bind finds twelve child views under a ConstraintLayout
 * root and stores them in public final fields for the screen to read. inflate creates the view
 * tree, optionally adds it to a parent, then always routes the root through bind, so both ways of
 * obtaining a binding run the same checks. Construction happens only after every lookup succeeds,
 * so a returned binding never holds a null view, and a missing view makes bind throw with its
 * resource name.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds references only; it neither changes nor re-reads the views after bind returns.
 */
public final class ActivityFreeUpSpaceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of two LinearLayoutCompat containers in this binding, the other being showCacheLayout;
   * both are fetched by their own IDs, so swapping them in the layout would not be caught by a
   * type check.
   */
  @NonNull
  public final LinearLayoutCompat clearCacheCompleteLayout;

  @NonNull
  public final FrameLayout flBack;

  /**
   * A LottieAnimationView from the Lottie library, so the layout must declare that class, or a
   * subclass, under iv_top_scan_anim.
   */
  @NonNull
  public final LottieAnimationView ivTopScanAnim;

  @NonNull
  public final LinearLayoutCompat showCacheLayout;

  @NonNull
  public final TextView tvAllSize;

  @NonNull
  public final TextView tvApkMemory;

  @NonNull
  public final TextView tvCacheMemory;

  @NonNull
  public final TextView tvClearBtn;

  @NonNull
  public final TextView tvClearMemory;

  @NonNull
  public final TextView tvClearMemoryProgress;

  @NonNull
  public final TextView tvGjMemory;

  @NonNull
  public final TextView tvScanProgress;

  /**
   * Private; its thirteen arguments come only from bind in the same order as the fields.
   */
  private ActivityFreeUpSpaceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat clearCacheCompleteLayout, @NonNull FrameLayout flBack,
      @NonNull LottieAnimationView ivTopScanAnim, @NonNull LinearLayoutCompat showCacheLayout,
      @NonNull TextView tvAllSize, @NonNull TextView tvApkMemory, @NonNull TextView tvCacheMemory,
      @NonNull TextView tvClearBtn, @NonNull TextView tvClearMemory,
      @NonNull TextView tvClearMemoryProgress, @NonNull TextView tvGjMemory,
      @NonNull TextView tvScanProgress) {
    this.rootView = rootView;
    this.clearCacheCompleteLayout = clearCacheCompleteLayout;
    this.flBack = flBack;
    this.ivTopScanAnim = ivTopScanAnim;
    this.showCacheLayout = showCacheLayout;
    this.tvAllSize = tvAllSize;
    this.tvApkMemory = tvApkMemory;
    this.tvCacheMemory = tvCacheMemory;
    this.tvClearBtn = tvClearBtn;
    this.tvClearMemory = tvClearMemory;
    this.tvClearMemoryProgress = tvClearMemoryProgress;
    this.tvGjMemory = tvGjMemory;
    this.tvScanProgress = tvScanProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeUpSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller asked to attach, because
    // inflating with true would return the parent instead of the layout root.
    View root = inflater.inflate(R.layout.activity_free_up_space, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeUpSpaceBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id set to the failing view's ID; the
    // twelve checks run in field order, so the earliest missing view in that order is the one
    // reported.
    missingId: {
      id = R.id.clear_cache_complete_layout;
      LinearLayoutCompat clearCacheCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheCompleteLayout == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_top_scan_anim;
      // The lookup result is cast to the declared type when stored, so a view of another class
      // under this ID raises ClassCastException here rather than the missing-view error.
      LottieAnimationView ivTopScanAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivTopScanAnim == null) {
        break missingId;
      }

      id = R.id.show_cache_layout;
      LinearLayoutCompat showCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (showCacheLayout == null) {
        break missingId;
      }

      id = R.id.tv_all_size;
      TextView tvAllSize = ViewBindings.findChildViewById(rootView, id);
      if (tvAllSize == null) {
        break missingId;
      }

      id = R.id.tv_apk_memory;
      TextView tvApkMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvApkMemory == null) {
        break missingId;
      }

      id = R.id.tv_cache_memory;
      TextView tvCacheMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheMemory == null) {
        break missingId;
      }

      id = R.id.tv_clear_btn;
      TextView tvClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvClearBtn == null) {
        break missingId;
      }

      id = R.id.tv_clear_memory;
      TextView tvClearMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvClearMemory == null) {
        break missingId;
      }

      id = R.id.tv_clear_memory_progress;
      TextView tvClearMemoryProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvClearMemoryProgress == null) {
        break missingId;
      }

      id = R.id.tv_gj_memory;
      TextView tvGjMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvGjMemory == null) {
        break missingId;
      }

      id = R.id.tv_scan_progress;
      TextView tvScanProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvScanProgress == null) {
        break missingId;
      }

      // The root cast is the last check: a root other than ConstraintLayout fails with
      // ClassCastException even if every child was found.
      return new ActivityFreeUpSpaceBinding((ConstraintLayout) rootView, clearCacheCompleteLayout,
          flBack, ivTopScanAnim, showCacheLayout, tvAllSize, tvApkMemory, tvCacheMemory, tvClearBtn,
          tvClearMemory, tvClearMemoryProgress, tvGjMemory, tvScanProgress);
    }
    // getResourceName maps the numeric ID to its package:id/name form, for example ending in
    // tv_scan_progress if only that last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
