/*
 * Binds the developer-helper dialog layout, a ConstraintLayout holding a barrier, a close icon, a
 * tip text and a title. inflate builds the tree and bind fetches four children by id in the order
 * barrier_1, iv_close, tip_1, tv_title. The private constructor receives only views that were all
 * found.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogOpenDeveloperHelperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier is a ConstraintLayout helper, but it is required here like the visible views, so a
   * layout without it fails to bind.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tvTitle;

  private DialogOpenDeveloperHelperBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull ImageView ivClose, @NonNull TextView tip1,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.ivClose = ivClose;
    this.tip1 = tip1;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenDeveloperHelperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenDeveloperHelperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; the returned view is the layout root, and it is
    // attached afterwards if asked.
    View root = inflater.inflate(R.layout.dialog_open_developer_helper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenDeveloperHelperBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.barrier_1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tip_1;
      TextView tip1 = ViewBindings.findChildViewById(rootView, id);
      if (tip1 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new DialogOpenDeveloperHelperBinding((ConstraintLayout) rootView, barrier1, ivClose,
          tip1, tvTitle);
    }
    // Turns the numeric id into its package-qualified resource name for the message, so a missing
    // tip_1 yields a message ending in ":id/tip_1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
