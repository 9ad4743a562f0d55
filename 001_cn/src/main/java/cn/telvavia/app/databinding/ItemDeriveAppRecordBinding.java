/*
 * Gives typed access to the two text views of the item_derive_app_record layout, a
 * ConstraintLayout row. inflate creates the layout and passes it to bind. bind finds
 * tv_delete_record and then tv_derive_app_name under the root, and throws a NullPointerException
 * naming the first one that is absent.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemDeriveAppRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDeleteRecord;

  @NonNull
  public final TextView tvDeriveAppName;

  private ItemDeriveAppRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvDeleteRecord, @NonNull TextView tvDeriveAppName) {
    this.rootView = rootView;
    this.tvDeleteRecord = tvDeleteRecord;
    this.tvDeriveAppName = tvDeriveAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeriveAppRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root has no container layout params and is
    // never attached here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeriveAppRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_derive_app_record, parent, false);
    // Attachment happens only here, and only when asked; parent must then be non-null or addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeriveAppRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_delete_record;
      TextView tvDeleteRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteRecord == null) {
        break missingId;
      }

      id = R.id.tv_derive_app_name;
      TextView tvDeriveAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeriveAppName == null) {
        break missingId;
      }

      // Both children were found, but the root must also be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new ItemDeriveAppRecordBinding((ConstraintLayout) rootView, tvDeleteRecord,
          tvDeriveAppName);
    }
    // If both views are missing, only tv_delete_record is reported, because it is searched first
    // and the block exits at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
