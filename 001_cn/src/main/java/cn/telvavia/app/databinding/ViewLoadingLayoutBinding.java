/*
 * Inflates the loading content directly into a given parent and binds the parent as its root,
 * exposing a custom loading view and its text label. bind checks both ids in order and fails on
 * the first missing one. The ids are the same as ViewEmptyLayoutBinding's, but loading_view must
 * be a LoadingViewKit here.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.LoadingViewKit;

public final class ViewLoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LoadingViewKit loadingView;

  @NonNull
  public final TextView tvLoadingText;

  private ViewLoadingLayoutBinding(@NonNull View rootView, @NonNull LoadingViewKit loadingView,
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
  public static ViewLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this explicit check rejects a null parent with a
    // NullPointerException named "parent" before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the content immediately; calling
    // this twice on one parent adds the children twice, and bind then finds the first copy.
    inflater.inflate(R.layout.view_loading_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLoadingLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // If the view under loading_view is not a LoadingViewKit, for example a plain ImageView,
      // this assignment throws ClassCastException rather than reporting a missing view.
      LoadingViewKit loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
      if (loadingView == null) {
        id = R.id.loading_view;
        break missingId;
      }

      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, R.id.tv_loading_text);
      if (tvLoadingText == null) {
        id = R.id.tv_loading_text;
        break missingId;
      }

      // No cast on the root, so any View holding both children can be bound.
      return new ViewLoadingLayoutBinding(rootView, loadingView, tvLoadingText);
    }
    // Converts the id into its resource name for the message; an unknown id raises
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
