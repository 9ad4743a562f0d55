/*
 * Binds the activity_file_chose layout: inflate builds the view tree, and bind finds six child
 * views by ID and wraps them with the root in one object. Every view is looked up before
 * construction, so a binding never holds a null field, and a missing view ends bind with a
 * NullPointerException naming it. Callers read the public fields after inflate or bind and hand
 * getRoot() to the host screen.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityFileChoseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, so the layout must define empty_layout as a TextView or a subclass of
   * it, or bind throws ClassCastException.
   */
  @NonNull
  public final TextView emptyLayout;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayoutCompat llBottomBtn;

  @NonNull
  public final ConstraintLayout llTopBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCopyToVm;

  /**
   * Reachable only from bind, after every argument has been checked for null.
   */
  private ActivityFileChoseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyLayout, @NonNull FrameLayout flBack,
      @NonNull LinearLayoutCompat llBottomBtn, @NonNull ConstraintLayout llTopBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvCopyToVm) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.flBack = flBack;
    this.llBottomBtn = llBottomBtn;
    this.llTopBar = llTopBar;
    this.recyclerView = recyclerView;
    this.tvCopyToVm = tvCopyToVm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileChoseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileChoseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the return value is always the layout root; attaching, when
    // asked for, happens on the next line.
    View root = inflater.inflate(R.layout.activity_file_chose, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileChoseBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks here with id still set to that view's ID, and the throw after
    // the block reports it.
    missingId: {
      id = R.id.empty_layout;
      TextView emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn;
      LinearLayoutCompat llBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBtn == null) {
        break missingId;
      }

      id = R.id.ll_top_bar;
      ConstraintLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      // This lookup uses the ID exactly as the layout declares it, recyclerView, unlike the
      // underscore-style IDs around it.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_copy_to_vm;
      TextView tvCopyToVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyToVm == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout comes after all lookups, so a wrong root type yields
      // ClassCastException, not the missing-view message.
      return new ActivityFileChoseBinding((ConstraintLayout) rootView, emptyLayout, flBack,
          llBottomBtn, llTopBar, recyclerView, tvCopyToVm);
    }
    // Converts the failing ID into its package:id/name resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
