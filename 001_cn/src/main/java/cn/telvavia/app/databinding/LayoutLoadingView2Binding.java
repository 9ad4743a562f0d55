/*
 * Wraps the second loading view layout, exposing only its FrameLayout root; inflate builds the
 * layout and bind wraps the root without any child lookup.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.telvavia.app.R;

public final class LayoutLoadingView2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private LayoutLoadingView2Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingView2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingView2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root rather than the parent goes to bind; attaching needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_loading_view_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingView2Binding bind(@NonNull View rootView) {
    // Null fails here with the message "rootView"; a root of another type fails at the FrameLayout
    // cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutLoadingView2Binding((FrameLayout) rootView);
  }
}
