/*
 * Binds the window_setting layout to typed fields. inflate builds the view tree, optionally adds
 * it to a parent, then hands it to bind. bind looks up the three required TextViews by id and
 * casts the root to LinearLayoutCompat. Callers either inflate a fresh tree or call bind on one
 * they already have. The binding holds view references only and keeps no other state.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class WindowSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tvAddVmShortcut;

  @NonNull
  public final TextView tvWindowResetName;

  @NonNull
  public final TextView tvWindowVmSetting;

  private WindowSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tvAddVmShortcut, @NonNull TextView tvWindowResetName,
      @NonNull TextView tvWindowVmSetting) {
    this.rootView = rootView;
    this.tvAddVmShortcut = tvAddVmShortcut;
    this.tvWindowResetName = tvWindowResetName;
    this.tvWindowVmSetting = tvWindowVmSetting;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added explicitly, so parent supplies layout params
    // without being attached during inflation. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.window_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block gives a single failure exit: any null lookup breaks out with id still
    // holding the failed lookup's id. The throw below therefore reports the first missing view,
    // e.g. tv_window_reset_name when the first lookup succeeds and the second fails.
    missingId: {
      id = R.id.tv_add_vm_shortcut;
      TextView tvAddVmShortcut = ViewBindings.findChildViewById(rootView, id);
      if (tvAddVmShortcut == null) {
        break missingId;
      }

      id = R.id.tv_window_reset_name;
      TextView tvWindowResetName = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowResetName == null) {
        break missingId;
      }

      id = R.id.tv_window_vm_setting;
      TextView tvWindowVmSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowVmSetting == null) {
        break missingId;
      }

      // This line is reached only when all three lookups succeed, and the cast requires the
      // layout's root to be a LinearLayoutCompat.
      return new WindowSettingBinding((LinearLayoutCompat) rootView, tvAddVmShortcut,
          tvWindowResetName, tvWindowVmSetting);
    }
    // Resolves the id to its full resource name, such as "cn.telvavia.app:id/tv_window_reset_name",
    // so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
