/*
 * Binds the start ROM layout to its loading progress bar, and fails at bind time if the bar is not
 * found under the root.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.telvavia.app.R;

/**
 * View binding for activity_start_rom.
 */
public final class ActivityStartRomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBarLoadingRom;

  private ActivityStartRomBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBarLoadingRom) {
    this.rootView = rootView;
    this.progressBarLoadingRom = progressBarLoadingRom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartRomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartRomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; attaching is left to attachToParent.
    View root = inflater.inflate(R.layout.activity_start_rom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartRomBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.progress_bar_loading_rom;
      // findChildViewById searches only the views under rootView.
      ProgressBar progressBarLoadingRom = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoadingRom == null) {
        break missingId;
      }
      // The root itself must be a ConstraintLayout for this cast.
      return new ActivityStartRomBinding((ConstraintLayout) rootView, progressBarLoadingRom);
    }
    // getResourceName gives the full name, in the form package:id/progress_bar_loading_rom, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
