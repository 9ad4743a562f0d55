/*
 * Inflates the empty-state content directly into a given parent and binds the parent as the root,
 * exposing its image and text children. The ids loading_view and tv_loading_text are shared with
 * ViewLoadingLayoutBinding, but here loading_view is typed as a plain ImageView.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ViewEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final TextView tvLoadingText;

  private ViewEmptyLayoutBinding(@NonNull View rootView, @NonNull ImageView loadingView,
      @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop null at runtime, so the check fails early with a named
    // NullPointerException instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated content to parent right away, because a non-null root is passed
    // without an attach flag.
    inflater.inflate(R.layout.view_empty_layout, parent);
    return bind(parent);
  }

  /**
   * Accepts any View as root with no cast, so the only checks are that the two ids exist and have
   * compatible types.
   */
  @NonNull
  public static ViewEmptyLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Any ImageView subclass under loading_view is accepted here, while a view that is not an
      // ImageView fails this assignment with a ClassCastException.
      ImageView loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
      if (loadingView == null) {
        id = R.id.loading_view;
        break missingId;
      }

      // Only reached once loading_view was found, so a parent missing both children reports
      // loading_view.
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, R.id.tv_loading_text);
      if (tvLoadingText == null) {
        id = R.id.tv_loading_text;
        break missingId;
      }

      return new ViewEmptyLayoutBinding(rootView, loadingView, tvLoadingText);
    }
    // Produces the full resource name for the error, or Resources.NotFoundException if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
