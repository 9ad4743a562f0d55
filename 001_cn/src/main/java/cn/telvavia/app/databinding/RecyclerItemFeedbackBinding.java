/*
 * Binds one feedback list item made of a camera icon, an image and a delete icon over that image.
 * bind checks the three children in order and throws naming the first missing one, so every
 * constructed binding has all three. inflate only creates the ConstraintLayout root, optionally
 * attaches it, and defers to bind.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class RecyclerItemFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFeedbackCamera;

  @NonNull
  public final ImageView ivFeedbackImage;

  @NonNull
  public final ImageView ivFeedbackImageDelete;

  /**
   * Private; the three icons arrive in the order bind checks them, and since all share the
   * ImageView type, a swapped argument would compile and bind the wrong view.
   */
  private RecyclerItemFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFeedbackCamera, @NonNull ImageView ivFeedbackImage,
      @NonNull ImageView ivFeedbackImageDelete) {
    this.rootView = rootView;
    this.ivFeedbackCamera = ivFeedbackCamera;
    this.ivFeedbackImage = ivFeedbackImage;
    this.ivFeedbackImageDelete = ivFeedbackImageDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When used as a list item, passing the list as parent with attachToParent false gives correct
    // layout params and leaves attaching to the list itself.
    View root = inflater.inflate(R.layout.recycler_item_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // A missing child records its id and skips construction, so the first missing icon in the
    // order camera, image, delete is the one named in the exception.
    missingId: {
      ImageView ivFeedbackCamera = ViewBindings.findChildViewById(rootView, R.id.iv_feedback_camera);
      if (ivFeedbackCamera == null) {
        id = R.id.iv_feedback_camera;
        break missingId;
      }

      ImageView ivFeedbackImage = ViewBindings.findChildViewById(rootView, R.id.iv_feedback_image);
      if (ivFeedbackImage == null) {
        id = R.id.iv_feedback_image;
        break missingId;
      }

      ImageView ivFeedbackImageDelete = ViewBindings.findChildViewById(rootView, R.id.iv_feedback_image_delete);
      if (ivFeedbackImageDelete == null) {
        id = R.id.iv_feedback_image_delete;
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException here.
      return new RecyclerItemFeedbackBinding((ConstraintLayout) rootView, ivFeedbackCamera,
          ivFeedbackImage, ivFeedbackImageDelete);
    }
    // getResourceName builds a readable name for the message and throws
    // Resources.NotFoundException for an id that is not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
