/*
 * Binds the activity_android12_restrict layout, whose root is a FrameLayout, to five typed child
 * fields. inflate builds the layout and forwards its root to bind. bind checks clToolbar, flBack,
 * msvBottom, tvTitle and webView in that order and builds the instance only when none is null. The
 * first absent view aborts with a NullPointerException carrying its resource name.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.MultiStateView;

public final class ActivityAndroid12RestrictBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout; bind fills it by casting the view it was given, so a
   * different root type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clToolbar;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final MultiStateView msvBottom;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  private ActivityAndroid12RestrictBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clToolbar, @NonNull FrameLayout flBack,
      @NonNull MultiStateView msvBottom, @NonNull TextView tvTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clToolbar = clToolbar;
    this.flBack = flBack;
    this.msvBottom = msvBottom;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAndroid12RestrictBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the result is not part of any hierarchy until
    // the caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAndroid12RestrictBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root for bind; attaching is then
    // done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_android12_restrict, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAndroid12RestrictBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block with its id.
    int id;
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

      id = R.id.msv_bottom;
      // Found by id and null-checked like the others, but the generic findChildViewById result is
      // cast to MultiStateView at this assignment, so a view of another class under msv_bottom
      // fails here with ClassCastException.
      MultiStateView msvBottom = ViewBindings.findChildViewById(rootView, id);
      if (msvBottom == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityAndroid12RestrictBinding((FrameLayout) rootView, clToolbar, flBack,
          msvBottom, tvTitle, webView);
    }
    // Reached only through a break, with id left at the failed lookup; a missing web_view, for
    // example, gives a message ending in id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
