/*
 * Binds the dialog_add_vm_size layout: a LinearLayoutCompat root with two TextViews and three
 * EditTexts. inflate builds the view tree and passes it to bind. bind resolves the five children
 * by id in a fixed order and throws on the first missing one; otherwise it constructs an instance
 * holding final references to all of them.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogAddVmSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  /**
   * The three input fields are bound as EditText, so a view of a different class under et_dpi,
   * et_height or et_width makes bind throw ClassCastException at the assignment.
   */
  @NonNull
  public final EditText etDpi;

  @NonNull
  public final EditText etHeight;

  @NonNull
  public final EditText etWidth;

  private DialogAddVmSizeBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull EditText etDpi, @NonNull EditText etHeight,
      @NonNull EditText etWidth) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etDpi = etDpi;
    this.etHeight = etHeight;
    this.etWidth = etWidth;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddVmSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since the root is added with addView after
   * inflation rather than by the inflater.
   */
  @NonNull
  public static DialogAddVmSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_add_vm_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddVmSizeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // Example: if btn_cancel and btn_confirm resolve but et_dpi does not, the block exits on the
      // third lookup with R.id.et_dpi in id, and et_height and et_width are never looked up.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_dpi;
      EditText etDpi = ViewBindings.findChildViewById(rootView, id);
      if (etDpi == null) {
        break missingId;
      }

      id = R.id.et_height;
      EditText etHeight = ViewBindings.findChildViewById(rootView, id);
      if (etHeight == null) {
        break missingId;
      }

      id = R.id.et_width;
      EditText etWidth = ViewBindings.findChildViewById(rootView, id);
      if (etWidth == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a LinearLayoutCompat.
      return new DialogAddVmSizeBinding((LinearLayoutCompat) rootView, btnCancel, btnConfirm, etDpi,
          etHeight, etWidth);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
