/*
 * Holds the four status views of the collapsed activation-prepare layout: two success icons and
 * two not-complete labels. bind looks up each one under the root in a fixed order and stops at the
 * first missing id, so a constructed instance always has all four fields non-null. The inflate
 * overloads only produce a root view and pass it to bind. The single-argument overload inflates
 * with no parent, so the result is not attached anywhere.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class NotificationActivationPrepareStateCollapseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOpenDeveloperSuccess;

  @NonNull
  public final ImageView ivWifiConnectSuccess;

  @NonNull
  public final TextView tvOpenDeveloperNotComplete;

  @NonNull
  public final TextView tvWifiConnectNotComplete;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * has succeeded.
   */
  private NotificationActivationPrepareStateCollapseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOpenDeveloperSuccess, @NonNull ImageView ivWifiConnectSuccess,
      @NonNull TextView tvOpenDeveloperNotComplete, @NonNull TextView tvWifiConnectNotComplete) {
    this.rootView = rootView;
    this.ivOpenDeveloperSuccess = ivOpenDeveloperSuccess;
    this.ivWifiConnectSuccess = ivWifiConnectSuccess;
    this.tvOpenDeveloperNotComplete = tvOpenDeveloperNotComplete;
    this.tvWifiConnectNotComplete = tvWifiConnectNotComplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationActivationPrepareStateCollapseBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationActivationPrepareStateCollapseBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, if any, is used only for layout params.
    // Attaching is done below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.notification_activation_prepare_state_collapse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationActivationPrepareStateCollapseBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Leaving the labeled block skips the constructor with the missing id recorded. If several
    // children are missing, only the first in check order is reported, so a layout lacking both
    // success icons reports iv_open_developer_success.
    missingId: {
      ImageView ivOpenDeveloperSuccess = ViewBindings.findChildViewById(rootView, R.id.iv_open_developer_success);
      if (ivOpenDeveloperSuccess == null) {
        id = R.id.iv_open_developer_success;
        break missingId;
      }

      ImageView ivWifiConnectSuccess = ViewBindings.findChildViewById(rootView, R.id.iv_wifi_connect_success);
      if (ivWifiConnectSuccess == null) {
        id = R.id.iv_wifi_connect_success;
        break missingId;
      }

      TextView tvOpenDeveloperNotComplete = ViewBindings.findChildViewById(rootView, R.id.tv_open_developer_not_complete);
      if (tvOpenDeveloperNotComplete == null) {
        id = R.id.tv_open_developer_not_complete;
        break missingId;
      }

      TextView tvWifiConnectNotComplete = ViewBindings.findChildViewById(rootView, R.id.tv_wifi_connect_not_complete);
      if (tvWifiConnectNotComplete == null) {
        id = R.id.tv_wifi_connect_not_complete;
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here even when all four
      // children were found.
      return new NotificationActivationPrepareStateCollapseBinding((LinearLayout) rootView,
          ivOpenDeveloperSuccess, ivWifiConnectSuccess, tvOpenDeveloperNotComplete,
          tvWifiConnectNotComplete);
    }
    // getResourceName turns the numeric id into a readable name for the message, and throws
    // Resources.NotFoundException if the id does not belong to the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
