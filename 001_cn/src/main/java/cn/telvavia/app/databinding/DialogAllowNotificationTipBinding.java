/*
 * Binds the dialog_allow_notification_tip layout, whose ConstraintLayout root holds a Barrier, an
 * ImageView, a LinearLayout and two TextViews. Either inflate overload inflates the layout and
 * hands it to bind. bind resolves all five children by id and stops with a NullPointerException at
 * the first one absent; otherwise it builds an instance through the private constructor.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogAllowNotificationTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper that is itself a View, so it is found by id and required
   * like any other child. Its id is barrier_1 while the field is barrier1.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llGotoOpen;

  @NonNull
  public final TextView tvTipContent;

  @NonNull
  public final TextView tvTitle;

  private DialogAllowNotificationTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull ImageView ivClose, @NonNull LinearLayout llGotoOpen,
      @NonNull TextView tvTipContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.ivClose = ivClose;
    this.llGotoOpen = llGotoOpen;
    this.tvTipContent = tvTipContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAllowNotificationTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the root gets layout params from the parent but is
   * left for the caller to add.
   */
  @NonNull
  public static DialogAllowNotificationTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_allow_notification_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAllowNotificationTipBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // barrier_1 is looked up first, so a layout missing it is reported under that id even if
      // other children are missing too.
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

      id = R.id.ll_goto_open;
      LinearLayout llGotoOpen = ViewBindings.findChildViewById(rootView, id);
      if (llGotoOpen == null) {
        break missingId;
      }

      id = R.id.tv_tip_content;
      TextView tvTipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all five lookups have succeeded.
      return new DialogAllowNotificationTipBinding((ConstraintLayout) rootView, barrier1, ivClose,
          llGotoOpen, tvTipContent, tvTitle);
    }
    // getResourceName expands the stored id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
