/*
 * Inflates the setting-item layout resource and keeps final references to its root and four child
 * views: a CheckedImageView, an ImageView and two TextViews. inflate creates the view tree and
 * hands its root to bind. bind resolves each child by ID and either builds the binding or throws
 * NullPointerException, naming the first ID it could not find. Callers read the public fields
 * directly once a binding exists.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.CheckedImageView;

public final class ViewSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckedImageView civSettingSwitch;

  @NonNull
  public final ImageView tvSettingClick;

  @NonNull
  public final TextView tvSettingText;

  @NonNull
  public final TextView tvSettingTitle;

  private ViewSettingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckedImageView civSettingSwitch, @NonNull ImageView tvSettingClick,
      @NonNull TextView tvSettingText, @NonNull TextView tvSettingTitle) {
    this.rootView = rootView;
    this.civSettingSwitch = civSettingSwitch;
    this.tvSettingClick = tvSettingClick;
    this.tvSettingText = tvSettingText;
    this.tvSettingTitle = tvSettingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to generate layout params
    // from, so they are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself, which bind needs as the view to search and
    // cast. With true, inflate would return the parent instead. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.view_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // The lookup order, switch, click icon, text and title, decides which ID is reported when
    // several views are missing.
    missingId: {
      id = R.id.civ_setting_switch;
      CheckedImageView civSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (civSettingSwitch == null) {
        break missingId;
      }

      id = R.id.tv_setting_click;
      ImageView tvSettingClick = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingClick == null) {
        break missingId;
      }

      id = R.id.tv_setting_text;
      TextView tvSettingText = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingText == null) {
        break missingId;
      }

      id = R.id.tv_setting_title;
      TextView tvSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout must have a ConstraintLayout as its top
      // element or this throws ClassCastException.
      return new ViewSettingItemBinding((ConstraintLayout) rootView, civSettingSwitch,
          tvSettingClick, tvSettingText, tvSettingTitle);
    }
    // Resolving the name needs the root's Resources. An ID with no matching resource makes
    // getResourceName throw NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
