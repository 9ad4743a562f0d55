/*
 * Binds the dialog_add_fast_app layout, a ConstraintLayout holding two RecyclerViews with their
 * title TextViews, a V8BoxToolbar and a divider view. Both inflate overloads end in bind. bind
 * looks up the six children by id and throws on the first one missing; otherwise it builds an
 * immutable instance through the private constructor.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.V8BoxToolbar;

public final class DialogAddFastAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView fastAppRecyclerView;

  @NonNull
  public final TextView fastAppTitle;

  /**
   * Typed as V8BoxToolbar. Because findChildViewById is generic, a view of another class under
   * R.id.toolbar makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final V8BoxToolbar toolbar;

  /**
   * Kept as a plain View, so any view class under view_divider_horizontal satisfies the lookup.
   */
  @NonNull
  public final View viewDividerHorizontal;

  @NonNull
  public final RecyclerView vmAppRecyclerView;

  @NonNull
  public final TextView vmAppTitle;

  private DialogAddFastAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView fastAppRecyclerView, @NonNull TextView fastAppTitle,
      @NonNull V8BoxToolbar toolbar, @NonNull View viewDividerHorizontal,
      @NonNull RecyclerView vmAppRecyclerView, @NonNull TextView vmAppTitle) {
    this.rootView = rootView;
    this.fastAppRecyclerView = fastAppRecyclerView;
    this.fastAppTitle = fastAppTitle;
    this.toolbar = toolbar;
    this.viewDividerHorizontal = viewDividerHorizontal;
    this.vmAppRecyclerView = vmAppRecyclerView;
    this.vmAppTitle = vmAppTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFastAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFastAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a given parent only shapes the root's layout params. A true
    // attachToParent then adds the root itself, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_add_fast_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFastAppBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // The order of lookups decides which id is named when more than one is missing:
      // fast_app_recyclerView is checked first and vm_app_title last.
      id = R.id.fast_app_recyclerView;
      RecyclerView fastAppRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fastAppRecyclerView == null) {
        break missingId;
      }

      id = R.id.fast_app_title;
      TextView fastAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (fastAppTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      V8BoxToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_divider_horizontal;
      View viewDividerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerHorizontal == null) {
        break missingId;
      }

      id = R.id.vm_app_recyclerView;
      RecyclerView vmAppRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (vmAppRecyclerView == null) {
        break missingId;
      }

      id = R.id.vm_app_title;
      TextView vmAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (vmAppTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new DialogAddFastAppBinding((ConstraintLayout) rootView, fastAppRecyclerView,
          fastAppTitle, toolbar, viewDividerHorizontal, vmAppRecyclerView, vmAppTitle);
    }
    // id holds the value from the failed lookup, and it is turned into its full resource name so
    // the exception points at the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
