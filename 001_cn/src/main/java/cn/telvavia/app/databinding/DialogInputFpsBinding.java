/*
 * Binds dialog_input_fps, whose only required view is the EditText ed_vm_fps under a LinearLayout
 * root. inflate builds the tree and passes it to bind. bind either fills edVmFps, through which
 * callers read the typed text, or throws a NullPointerException naming the missing id.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cn.telvavia.app.R;

/**
 * View binding for dialog_input_fps.
 */
public final class DialogInputFpsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edVmFps;

  private DialogInputFpsBinding(@NonNull LinearLayout rootView, @NonNull EditText edVmFps) {
    this.rootView = rootView;
    this.edVmFps = edVmFps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputFpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputFpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_fps, parent, false);
    // Inflation is always unattached, and the one-argument inflate passes no parent, so only the
    // three-argument form can attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputFpsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so that the code after the block can turn it into a name with
      // getResourceName.
      id = R.id.ed_vm_fps;
      EditText edVmFps = ViewBindings.findChildViewById(rootView, id);
      if (edVmFps == null) {
        break missingId;
      }
      return new DialogInputFpsBinding((LinearLayout) rootView, edVmFps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
