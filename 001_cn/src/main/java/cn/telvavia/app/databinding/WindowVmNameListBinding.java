/*
 * Binds the window_vm_name_list layout. inflate builds the tree, optionally adds it to a parent,
 * and passes it to bind. bind finds the single required RecyclerView and casts the root to
 * ConstraintLayout. If the RecyclerView is absent, bind throws a NullPointerException carrying the
 * view's resource name.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class WindowVmNameListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView nameRecyclerView;

  private WindowVmNameListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView nameRecyclerView) {
    this.rootView = rootView;
    this.nameRecyclerView = nameRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowVmNameListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowVmNameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached so that adding it to parent stays explicit. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.window_vm_name_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowVmNameListBinding bind(@NonNull View rootView) {
    // The id is kept so a missing view can be reported by name.
    int id;
    // With only one lookup, the labeled block just separates success, which returns from inside
    // it, from the failure path below.
    missingId: {
      id = R.id.name_recyclerView;
      RecyclerView nameRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nameRecyclerView == null) {
        break missingId;
      }

      return new WindowVmNameListBinding((ConstraintLayout) rootView, nameRecyclerView);
    }
    // getResourceName turns the numeric id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
