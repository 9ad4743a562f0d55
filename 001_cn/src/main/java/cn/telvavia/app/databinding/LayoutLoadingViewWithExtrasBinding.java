/*
 * Binds the loading layout with extras: a LinearLayout root and one TextView, tvLoadingViewTip.
 * inflate builds the tree and bind looks up that single child before the constructor stores it, so
 * the field is never null in a built instance.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class LayoutLoadingViewWithExtrasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found in bind by the id tv_loading_view_tip and fixed for the life of the binding.
   */
  @NonNull
  public final TextView tvLoadingViewTip;

  private LayoutLoadingViewWithExtrasBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLoadingViewTip) {
    this.rootView = rootView;
    this.tvLoadingViewTip = tvLoadingViewTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingViewWithExtrasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingViewWithExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the inflater returns this layout's root; attaching afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_loading_view_with_extras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingViewWithExtrasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, any break here means tv_loading_view_tip was not found, and id holds
    // that id for the message.
    missingId: {
      id = R.id.tv_loading_view_tip;
      TextView tvLoadingViewTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingViewTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LayoutLoadingViewWithExtrasBinding((LinearLayout) rootView, tvLoadingViewTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
