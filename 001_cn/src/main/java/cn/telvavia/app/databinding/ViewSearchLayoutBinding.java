/*
 * Inflates the search layout resource and keeps final references to its root and four child views:
 * an edit text, two image views and a nested constraint layout. Both inflate overloads end in
 * bind, which looks up each child by ID in a fixed order. If any child is missing, bind throws, so
 * a binding is only ever built with every field set. The single-argument inflate passes no parent
 * and never attaches.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ViewSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edAppSearch;

  @NonNull
  public final ImageView ivClearText;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutSearchIcon;

  private ViewSearchLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edAppSearch, @NonNull ImageView ivClearText, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout layoutSearchIcon) {
    this.rootView = rootView;
    this.edAppSearch = edAppSearch;
    this.ivClearText = ivClearText;
    this.ivSearch = ivSearch;
    this.layoutSearchIcon = layoutSearchIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes can be resolved against it.
    // Attaching is done by hand below so that the inflated root, not the parent, reaches bind.
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this labeled block to the throw after it. Only when all four
    // views are found does the block return.
    missingId: {
      id = R.id.ed_app_search;
      EditText edAppSearch = ViewBindings.findChildViewById(rootView, id);
      if (edAppSearch == null) {
        break missingId;
      }

      id = R.id.iv_clear_text;
      ImageView ivClearText = ViewBindings.findChildViewById(rootView, id);
      if (ivClearText == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layout_search_icon;
      ConstraintLayout layoutSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchIcon == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new ViewSearchLayoutBinding((ConstraintLayout) rootView, edAppSearch, ivClearText,
          ivSearch, layoutSearchIcon);
    }
    // Lookups stop at the first null, so id names only the first missing view. getResourceName
    // turns it into a package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
