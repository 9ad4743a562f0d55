/*
 * Binds the window_vm_content layout, whose root is itself the VmFloatingWindowView. The binding
 * exposes that single view both as its root and as vmFloatWindow. inflate creates the tree and
 * passes it to bind, which does no child lookups.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.telvavia.app.R;
import cn.telvavia.app.view.VmFloatingWindowView;

public final class WindowVmContentBinding implements ViewBinding {
  @NonNull
  private final VmFloatingWindowView rootView;

  @NonNull
  public final VmFloatingWindowView vmFloatWindow;

  private WindowVmContentBinding(@NonNull VmFloatingWindowView rootView,
      @NonNull VmFloatingWindowView vmFloatWindow) {
    this.rootView = rootView;
    this.vmFloatWindow = vmFloatWindow;
  }

  @Override
  @NonNull
  public VmFloatingWindowView getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowVmContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowVmContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and it must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.window_vm_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowVmContentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is needed because the root view is the floating window itself. A root of any
    // other type fails this cast with ClassCastException.
    VmFloatingWindowView vmFloatWindow = (VmFloatingWindowView) rootView;

    return new WindowVmContentBinding((VmFloatingWindowView) rootView, vmFloatWindow);
  }
}
