/*
 * Binds the circular-progress layout: a ConstraintLayout root holding a ProgressCircleViewKit and
 * a TextView for its value. Both inflate overloads produce the root and pass it to bind, which
 * checks the two children in order and throws on the first one missing. A built binding therefore
 * always has both fields set.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.ProgressCircleViewKit;

public final class ViewProgressCircleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressCircleViewKit progress;

  @NonNull
  public final TextView progressValue;

  /**
   * Private; bind calls it only after both children are found, so the fields are never null.
   */
  private ViewProgressCircleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressCircleViewKit progress, @NonNull TextView progressValue) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressValue = progressValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProgressCircleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewProgressCircleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, because the inflater is told not to attach; with
    // attachToParent true the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_progress_circle_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewProgressCircleLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // The labeled block records the missing id and skips construction; if both children are
    // absent, progress is the one reported, since it is checked first.
    missingId: {
      // The view under progress must be a ProgressCircleViewKit or a subclass; any other view type
      // throws ClassCastException at this assignment.
      ProgressCircleViewKit progress = ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        id = R.id.progress;
        break missingId;
      }

      TextView progressValue = ViewBindings.findChildViewById(rootView, R.id.progress_value);
      if (progressValue == null) {
        id = R.id.progress_value;
        break missingId;
      }

      // A root of any type other than ConstraintLayout throws ClassCastException at this cast.
      return new ViewProgressCircleLayoutBinding((ConstraintLayout) rootView, progress,
          progressValue);
    }
    // Builds a readable resource name for the message, or throws Resources.NotFoundException if
    // the id is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
