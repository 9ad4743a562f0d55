/*
 * Binds the download progress dialog layout to two children: pvDownloadProgress, a
 * ProgressViewKit, and the text view tvDownloadProgress. inflate creates the tree under a
 * ConstraintLayout root and passes it to bind. bind looks up both children by id and returns a
 * binding only when both exist.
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
import cn.telvavia.app.view.ProgressViewKit;

public final class DialogProgressKitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the custom ProgressViewKit, so the view found under pv_download_progress must be that
   * class or a subclass.
   */
  @NonNull
  public final ProgressViewKit pvDownloadProgress;

  @NonNull
  public final TextView tvDownloadProgress;

  private DialogProgressKitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressViewKit pvDownloadProgress, @NonNull TextView tvDownloadProgress) {
    this.rootView = rootView;
    this.pvDownloadProgress = pvDownloadProgress;
    this.tvDownloadProgress = tvDownloadProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressKitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressKitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the ConstraintLayout root that bind casts; parent is used only
    // for layout params.
    View root = inflater.inflate(R.layout.dialog_progress_kit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressKitBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // pv_download_progress is checked before tv_download_progress, so when both are missing the
    // message names pv_download_progress.
    missingId: {
      id = R.id.pv_download_progress;
      ProgressViewKit pvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pvDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_progress;
      TextView tvDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new DialogProgressKitBinding((ConstraintLayout) rootView, pvDownloadProgress,
          tvDownloadProgress);
    }
    // Only reached after a break; the resource name is appended to the message so the failing id
    // can be read as text rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
