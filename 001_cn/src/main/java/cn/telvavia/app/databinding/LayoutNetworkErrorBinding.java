/*
 * Binds the network error layout, whose root is a NestedScrollView containing a Button, an inner
 * LinearLayout and a TextView. inflate builds the tree and bind resolves the three children by id
 * in declaration order, then the private constructor stores them with the root. Callers reach the
 * children through the public fields and the scrollable root through getRoot.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class LayoutNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button noFollowDiscover;

  /**
   * An inner LinearLayout, distinct from the NestedScrollView root that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootErrorLayout;

  @NonNull
  public final TextView textErr;

  private LayoutNetworkErrorBinding(@NonNull NestedScrollView rootView,
      @NonNull Button noFollowDiscover, @NonNull LinearLayout rootErrorLayout,
      @NonNull TextView textErr) {
    this.rootView = rootView;
    this.noFollowDiscover = noFollowDiscover;
    this.rootErrorLayout = rootErrorLayout;
    this.textErr = textErr;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step so bind receives the scroll view root, not the parent; a
    // true attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is no_follow_discover, root_error_layout, text_err; the first that returns null
    // ends the block and its id is reported.
    missingId: {
      id = R.id.no_follow_discover;
      Button noFollowDiscover = ViewBindings.findChildViewById(rootView, id);
      if (noFollowDiscover == null) {
        break missingId;
      }

      id = R.id.root_error_layout;
      LinearLayout rootErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootErrorLayout == null) {
        break missingId;
      }

      id = R.id.text_err;
      TextView textErr = ViewBindings.findChildViewById(rootView, id);
      if (textErr == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails this cast with ClassCastException after all
      // lookups succeed.
      return new LayoutNetworkErrorBinding((NestedScrollView) rootView, noFollowDiscover,
          rootErrorLayout, textErr);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
