/*
 * Wraps the bottom navigation layout, a LinearLayout root holding four groups of a FrameLayout, an
 * ImageView and a TextView, and gives callers typed references to those twelve views. Both inflate
 * overloads end in bind, which resolves every view once and passes them all to the private
 * constructor, so a built instance never holds a null field. Callers either inflate fresh views or
 * call bind on a tree they already have, then use getRoot to place the root in a screen.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class LayoutBottomNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flAdd;

  @NonNull
  public final FrameLayout flCvm;

  @NonNull
  public final FrameLayout flMine;

  @NonNull
  public final FrameLayout flVm;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivCvm;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivVm;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvCvm;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvVm;

  private LayoutBottomNavBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flAdd,
      @NonNull FrameLayout flCvm, @NonNull FrameLayout flMine, @NonNull FrameLayout flVm,
      @NonNull ImageView ivAdd, @NonNull ImageView ivCvm, @NonNull ImageView ivMine,
      @NonNull ImageView ivVm, @NonNull TextView tvAdd, @NonNull TextView tvCvm,
      @NonNull TextView tvMine, @NonNull TextView tvVm) {
    this.rootView = rootView;
    this.flAdd = flAdd;
    this.flCvm = flCvm;
    this.flMine = flMine;
    this.flVm = flVm;
    this.ivAdd = ivAdd;
    this.ivCvm = ivCvm;
    this.ivMine = ivMine;
    this.ivVm = ivVm;
    this.tvAdd = tvAdd;
    this.tvCvm = tvCvm;
    this.tvMine = tvMine;
    this.tvVm = tvVm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is held back to the next step because inflating with attach on would return the
    // parent, while bind needs the layout's own root. With attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomNavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id set to the first view not
    // found; lookups run in field order, so with both fl_add and tv_vm absent the error names
    // fl_add.
    missingId: {
      id = R.id.fl_add;
      FrameLayout flAdd = ViewBindings.findChildViewById(rootView, id);
      if (flAdd == null) {
        break missingId;
      }

      id = R.id.fl_cvm;
      FrameLayout flCvm = ViewBindings.findChildViewById(rootView, id);
      if (flCvm == null) {
        break missingId;
      }

      id = R.id.fl_mine;
      FrameLayout flMine = ViewBindings.findChildViewById(rootView, id);
      if (flMine == null) {
        break missingId;
      }

      id = R.id.fl_vm;
      FrameLayout flVm = ViewBindings.findChildViewById(rootView, id);
      if (flVm == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_cvm;
      ImageView ivCvm = ViewBindings.findChildViewById(rootView, id);
      if (ivCvm == null) {
        break missingId;
      }

      id = R.id.iv_mine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.iv_vm;
      ImageView ivVm = ViewBindings.findChildViewById(rootView, id);
      if (ivVm == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_cvm;
      TextView tvCvm = ViewBindings.findChildViewById(rootView, id);
      if (tvCvm == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.tv_vm;
      TextView tvVm = ViewBindings.findChildViewById(rootView, id);
      if (tvVm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // twelve children were found.
      return new LayoutBottomNavBinding((LinearLayout) rootView, flAdd, flCvm, flMine, flVm, ivAdd,
          ivCvm, ivMine, ivVm, tvAdd, tvCvm, tvMine, tvVm);
    }
    // Reached only through a break, with id naming the view that was not found; getResourceName
    // makes that id readable in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
