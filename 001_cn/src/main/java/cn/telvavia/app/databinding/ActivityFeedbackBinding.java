/*
 * Turns the activity_feedback layout into one object holding typed references to its root and
 * fourteen child views. Either inflate overload builds the view tree and hands its root to bind,
 * which looks up every child by ID and only then calls the private constructor. A binding
 * therefore either holds all fourteen non-null views or is never created, because a missing view
 * makes bind throw instead. Callers read the public final fields directly and pass getRoot() to
 * the host screen, so no later findViewById calls are needed.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;
import cn.telvavia.app.view.SpinnerKit;

/**
 * Unchanged after construction: every field is assigned exactly once in the private constructor,
 * and bind is the only place that calls it.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(); its static type is ConstraintLayout because
   * bind casts the layout root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final CheckBox cbLogUpload;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFeedbackContent;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ConstraintLayout layoutFeedbackDesc;

  @NonNull
  public final RecyclerView recyclerViewPics;

  /**
   * Typed as the app's own SpinnerKit, so if the view with this ID in the layout is some other
   * class, bind fails with a ClassCastException when it stores the lookup result.
   */
  @NonNull
  public final SpinnerKit spinnerFeedbackOptions;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvAdviceFeedback;

  @NonNull
  public final TextView tvContactMethod;

  @NonNull
  public final TextView tvContentCount;

  @NonNull
  public final TextView tvFeedbackDes;

  @NonNull
  public final TextView tvTitle;

  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCommit,
      @NonNull CheckBox cbLogUpload, @NonNull EditText etEmail, @NonNull EditText etFeedbackContent,
      @NonNull FrameLayout flBack, @NonNull ConstraintLayout layoutFeedbackDesc,
      @NonNull RecyclerView recyclerViewPics, @NonNull SpinnerKit spinnerFeedbackOptions,
      @NonNull ConstraintLayout toolbar, @NonNull TextView tvAdviceFeedback,
      @NonNull TextView tvContactMethod, @NonNull TextView tvContentCount,
      @NonNull TextView tvFeedbackDes, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.cbLogUpload = cbLogUpload;
    this.etEmail = etEmail;
    this.etFeedbackContent = etFeedbackContent;
    this.flBack = flBack;
    this.layoutFeedbackDesc = layoutFeedbackDesc;
    this.recyclerViewPics = recyclerViewPics;
    this.spinnerFeedbackOptions = spinnerFeedbackOptions;
    this.toolbar = toolbar;
    this.tvAdviceFeedback = tvAdviceFeedback;
    this.tvContactMethod = tvContactMethod;
    this.tvContentCount = tvContentCount;
    this.tvFeedbackDes = tvFeedbackDes;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes are not turned into LayoutParams,
    // which fits a root that becomes an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams of the parent's type; attaching is
    // left false because LayoutInflater would then return the parent rather than the layout root
    // that bind needs.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // returned null.
    int id;
    // Any null lookup breaks out of this block, skipping the constructor and reaching the throw
    // below.
    missingId: {
      // Views are checked in this fixed order, and only the first missing one is reported: if
      // btn_commit is found but cb_log_upload is not, the message names cb_log_upload even when
      // later views are also absent.
      id = R.id.btn_commit;
      Button btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.cb_log_upload;
      CheckBox cbLogUpload = ViewBindings.findChildViewById(rootView, id);
      if (cbLogUpload == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_feedback_content;
      EditText etFeedbackContent = ViewBindings.findChildViewById(rootView, id);
      if (etFeedbackContent == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.layout_feedback_desc;
      ConstraintLayout layoutFeedbackDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedbackDesc == null) {
        break missingId;
      }

      id = R.id.recycler_view_pics;
      RecyclerView recyclerViewPics = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPics == null) {
        break missingId;
      }

      id = R.id.spinner_feedback_options;
      SpinnerKit spinnerFeedbackOptions = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFeedbackOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_advice_feedback;
      TextView tvAdviceFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvAdviceFeedback == null) {
        break missingId;
      }

      id = R.id.tv_contact_method;
      TextView tvContactMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvContactMethod == null) {
        break missingId;
      }

      id = R.id.tv_content_count;
      TextView tvContentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCount == null) {
        break missingId;
      }

      id = R.id.tv_feedback_des;
      TextView tvFeedbackDes = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackDes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all fourteen lookups succeed; if the layout root is not a
      // ConstraintLayout it throws ClassCastException, not the missing-view error.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, btnCommit, cbLogUpload,
          etEmail, etFeedbackContent, flBack, layoutFeedbackDesc, recyclerViewPics,
          spinnerFeedbackOptions, toolbar, tvAdviceFeedback, tvContactMethod, tvContentCount,
          tvFeedbackDes, tvTitle);
    }
    // getResourceName turns the numeric ID into a readable name of the form
    // package:id/cb_log_upload, so the message names the view in layout terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
