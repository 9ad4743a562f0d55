/*
 * Binds the dialog_app_version_update layout: a ConstraintLayout root with a Barrier, an ImageView
 * and five TextViews. Callers get an instance from an inflate overload or by passing an inflated
 * view to bind, and either way bind does the work. It finds the seven children by id and throws a
 * NullPointerException naming the first one absent. Otherwise it passes them all to the private
 * constructor, after which the fields are fixed.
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

public final class DialogAppVersionUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateContentTitle;

  @NonNull
  public final TextView tvUpdateVersion;

  /**
   * Takes the root and all seven children already checked for null; nothing else creates
   * instances.
   */
  private DialogAppVersionUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull ImageView ivClose, @NonNull TextView tvTitle,
      @NonNull TextView tvUpdate, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateContentTitle, @NonNull TextView tvUpdateVersion) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
    this.tvUpdate = tvUpdate;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateContentTitle = tvUpdateContentTitle;
    this.tvUpdateVersion = tvUpdateVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here. Attaching is done next by addView when
    // asked, which fails if parent is null.
    View root = inflater.inflate(R.layout.dialog_app_version_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppVersionUpdateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // Example: a layout with barrier_1, iv_close and tv_title but no tv_update exits on the
      // fourth lookup with R.id.tv_update in id, and the three TextViews after it are not looked
      // up.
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_update_content;
      TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      id = R.id.tv_update_content_title;
      TextView tvUpdateContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContentTitle == null) {
        break missingId;
      }

      id = R.id.tv_update_version;
      TextView tvUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateVersion == null) {
        break missingId;
      }

      // The cast assumes the root element of the layout is a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new DialogAppVersionUpdateBinding((ConstraintLayout) rootView, barrier1, ivClose,
          tvTitle, tvUpdate, tvUpdateContent, tvUpdateContentTitle, tvUpdateVersion);
    }
    // The NullPointerException reports a layout mismatch at bind time, before any field could be
    // read as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
