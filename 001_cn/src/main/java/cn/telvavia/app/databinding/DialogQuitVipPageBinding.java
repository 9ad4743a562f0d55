/*
 * Builds a typed holder for the views of R.layout.dialog_quit_vip_page: the root ConstraintLayout
 * plus 33 required child views. The inflate overloads create the view tree and hand it to bind.
 * Callers that already have a tree from this layout call bind directly. bind looks up every id in
 * a fixed order and stops at the first one that is absent, reporting it as a NullPointerException
 * that names the resource. Only bind calls the private constructor, so every final field is
 * non-null and belongs to the one tree the binding was built from.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogQuitVipPageBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is typed as ConstraintLayout because bind
   * casts the view it is given to that class before constructing the binding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven cl_service_*, seven iv_service_* and fourteen tv_service_* fields form numbered
   * groups one to seven. bind fills each from the id of the matching name, and none can be null
   * once construction has succeeded.
   */
  @NonNull
  public final LinearLayoutCompat clServiceFive;

  @NonNull
  public final LinearLayoutCompat clServiceFour;

  @NonNull
  public final LinearLayoutCompat clServiceOne;

  @NonNull
  public final LinearLayoutCompat clServiceSeven;

  @NonNull
  public final LinearLayoutCompat clServiceSix;

  @NonNull
  public final LinearLayoutCompat clServiceThree;

  @NonNull
  public final LinearLayoutCompat clServiceTwo;

  @NonNull
  public final ImageView ivServiceFive;

  @NonNull
  public final ImageView ivServiceFour;

  @NonNull
  public final ImageView ivServiceOne;

  @NonNull
  public final ImageView ivServiceSeven;

  @NonNull
  public final ImageView ivServiceSix;

  @NonNull
  public final ImageView ivServiceThree;

  @NonNull
  public final ImageView ivServiceTwo;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvContinuePay;

  /**
   * tv_hour, tv_minute and tv_second are looked up and stored like every other view. Nothing in
   * this class writes to them, so their content comes from the layout or from whoever holds the
   * binding.
   */
  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvMinute;

  @NonNull
  public final TextView tvSecond;

  /**
   * Each numbered service has two separate texts, tv_service_N and tv_service_N_describe. Each is
   * looked up on its own, so a layout missing either one makes bind fail.
   */
  @NonNull
  public final TextView tvServiceFive;

  @NonNull
  public final TextView tvServiceFiveDescribe;

  @NonNull
  public final TextView tvServiceFour;

  @NonNull
  public final TextView tvServiceFourDescribe;

  @NonNull
  public final TextView tvServiceOne;

  @NonNull
  public final TextView tvServiceOneDescribe;

  @NonNull
  public final TextView tvServiceSeven;

  @NonNull
  public final TextView tvServiceSevenDescribe;

  @NonNull
  public final TextView tvServiceSix;

  @NonNull
  public final TextView tvServiceSixDescribe;

  @NonNull
  public final TextView tvServiceThree;

  @NonNull
  public final TextView tvServiceThreeDescribe;

  @NonNull
  public final TextView tvServiceTwo;

  @NonNull
  public final TextView tvServiceTwoDescribe;

  /**
   * The constructor does no checks of its own. It relies on bind having already found every
   * argument as a non-null view under the same root.
   */
  private DialogQuitVipPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat clServiceFive, @NonNull LinearLayoutCompat clServiceFour,
      @NonNull LinearLayoutCompat clServiceOne, @NonNull LinearLayoutCompat clServiceSeven,
      @NonNull LinearLayoutCompat clServiceSix, @NonNull LinearLayoutCompat clServiceThree,
      @NonNull LinearLayoutCompat clServiceTwo, @NonNull ImageView ivServiceFive,
      @NonNull ImageView ivServiceFour, @NonNull ImageView ivServiceOne,
      @NonNull ImageView ivServiceSeven, @NonNull ImageView ivServiceSix,
      @NonNull ImageView ivServiceThree, @NonNull ImageView ivServiceTwo,
      @NonNull TextView tvCancel, @NonNull TextView tvContinuePay, @NonNull TextView tvHour,
      @NonNull TextView tvMinute, @NonNull TextView tvSecond, @NonNull TextView tvServiceFive,
      @NonNull TextView tvServiceFiveDescribe, @NonNull TextView tvServiceFour,
      @NonNull TextView tvServiceFourDescribe, @NonNull TextView tvServiceOne,
      @NonNull TextView tvServiceOneDescribe, @NonNull TextView tvServiceSeven,
      @NonNull TextView tvServiceSevenDescribe, @NonNull TextView tvServiceSix,
      @NonNull TextView tvServiceSixDescribe, @NonNull TextView tvServiceThree,
      @NonNull TextView tvServiceThreeDescribe, @NonNull TextView tvServiceTwo,
      @NonNull TextView tvServiceTwoDescribe) {
    this.rootView = rootView;
    this.clServiceFive = clServiceFive;
    this.clServiceFour = clServiceFour;
    this.clServiceOne = clServiceOne;
    this.clServiceSeven = clServiceSeven;
    this.clServiceSix = clServiceSix;
    this.clServiceThree = clServiceThree;
    this.clServiceTwo = clServiceTwo;
    this.ivServiceFive = ivServiceFive;
    this.ivServiceFour = ivServiceFour;
    this.ivServiceOne = ivServiceOne;
    this.ivServiceSeven = ivServiceSeven;
    this.ivServiceSix = ivServiceSix;
    this.ivServiceThree = ivServiceThree;
    this.ivServiceTwo = ivServiceTwo;
    this.tvCancel = tvCancel;
    this.tvContinuePay = tvContinuePay;
    this.tvHour = tvHour;
    this.tvMinute = tvMinute;
    this.tvSecond = tvSecond;
    this.tvServiceFive = tvServiceFive;
    this.tvServiceFiveDescribe = tvServiceFiveDescribe;
    this.tvServiceFour = tvServiceFour;
    this.tvServiceFourDescribe = tvServiceFourDescribe;
    this.tvServiceOne = tvServiceOne;
    this.tvServiceOneDescribe = tvServiceOneDescribe;
    this.tvServiceSeven = tvServiceSeven;
    this.tvServiceSevenDescribe = tvServiceSevenDescribe;
    this.tvServiceSix = tvServiceSix;
    this.tvServiceSixDescribe = tvServiceSixDescribe;
    this.tvServiceThree = tvServiceThree;
    this.tvServiceThreeDescribe = tvServiceThreeDescribe;
    this.tvServiceTwo = tvServiceTwo;
    this.tvServiceTwoDescribe = tvServiceTwoDescribe;
  }

  /**
   * Returns the narrowed ConstraintLayout type instead of plain View, so callers can use
   * ConstraintLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater ignores the layout_* attributes on the root element
   * until the view is added to some container that assigns its own LayoutParams.
   */
  @NonNull
  public static DialogQuitVipPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuitVipPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. In this mode inflate
    // returns the layout's own root, which bind needs, and the parent only supplies LayoutParams.
    // The view is added to the parent afterwards.
    View root = inflater.inflate(R.layout.dialog_quit_vip_page, parent, false);
    // attachToParent set to true with a null parent reaches addView on null and throws a
    // NullPointerException, so callers asking to attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree inflated from this layout, not only one built by inflate. The view passed in
   * must itself be a ConstraintLayout, or the cast at the final return throws ClassCastException.
   */
  @NonNull
  public static DialogQuitVipPageBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup. When a break leaves the block below, this is the id
    // that failed, and the code after the block reports it.
    int id;
    // The block ends with a return, so control can only fall out of it through a break after a
    // failed lookup. That makes the code after the block a pure error path.
    missingId: {
      // Lookups run in the same order as the constructor parameters. If cl_service_five and
      // cl_service_four were both absent, only cl_service_five would be named in the exception.
      id = R.id.cl_service_five;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when the id is absent. The null check turns that into a break.
      LinearLayoutCompat clServiceFive = ViewBindings.findChildViewById(rootView, id);
      if (clServiceFive == null) {
        break missingId;
      }

      id = R.id.cl_service_four;
      LinearLayoutCompat clServiceFour = ViewBindings.findChildViewById(rootView, id);
      if (clServiceFour == null) {
        break missingId;
      }

      id = R.id.cl_service_one;
      LinearLayoutCompat clServiceOne = ViewBindings.findChildViewById(rootView, id);
      if (clServiceOne == null) {
        break missingId;
      }

      id = R.id.cl_service_seven;
      LinearLayoutCompat clServiceSeven = ViewBindings.findChildViewById(rootView, id);
      if (clServiceSeven == null) {
        break missingId;
      }

      id = R.id.cl_service_six;
      LinearLayoutCompat clServiceSix = ViewBindings.findChildViewById(rootView, id);
      if (clServiceSix == null) {
        break missingId;
      }

      id = R.id.cl_service_three;
      LinearLayoutCompat clServiceThree = ViewBindings.findChildViewById(rootView, id);
      if (clServiceThree == null) {
        break missingId;
      }

      id = R.id.cl_service_two;
      LinearLayoutCompat clServiceTwo = ViewBindings.findChildViewById(rootView, id);
      if (clServiceTwo == null) {
        break missingId;
      }

      id = R.id.iv_service_five;
      ImageView ivServiceFive = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceFive == null) {
        break missingId;
      }

      id = R.id.iv_service_four;
      ImageView ivServiceFour = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceFour == null) {
        break missingId;
      }

      id = R.id.iv_service_one;
      ImageView ivServiceOne = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceOne == null) {
        break missingId;
      }

      id = R.id.iv_service_seven;
      ImageView ivServiceSeven = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceSeven == null) {
        break missingId;
      }

      id = R.id.iv_service_six;
      ImageView ivServiceSix = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceSix == null) {
        break missingId;
      }

      id = R.id.iv_service_three;
      ImageView ivServiceThree = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceThree == null) {
        break missingId;
      }

      id = R.id.iv_service_two;
      ImageView ivServiceTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceTwo == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      // The generic result of findChildViewById is cast to the declared variable type. A view with
      // this id but of a different class therefore throws ClassCastException instead of taking the
      // missing-id path.
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_continue_pay;
      TextView tvContinuePay = ViewBindings.findChildViewById(rootView, id);
      if (tvContinuePay == null) {
        break missingId;
      }

      id = R.id.tv_hour;
      TextView tvHour = ViewBindings.findChildViewById(rootView, id);
      if (tvHour == null) {
        break missingId;
      }

      id = R.id.tv_minute;
      TextView tvMinute = ViewBindings.findChildViewById(rootView, id);
      if (tvMinute == null) {
        break missingId;
      }

      id = R.id.tv_second;
      TextView tvSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.tv_service_five;
      TextView tvServiceFive = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFive == null) {
        break missingId;
      }

      id = R.id.tv_service_five_describe;
      TextView tvServiceFiveDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFiveDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_four;
      TextView tvServiceFour = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFour == null) {
        break missingId;
      }

      id = R.id.tv_service_four_describe;
      TextView tvServiceFourDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceFourDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_one;
      TextView tvServiceOne = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceOne == null) {
        break missingId;
      }

      id = R.id.tv_service_one_describe;
      TextView tvServiceOneDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceOneDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_seven;
      TextView tvServiceSeven = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSeven == null) {
        break missingId;
      }

      id = R.id.tv_service_seven_describe;
      TextView tvServiceSevenDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSevenDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_six;
      TextView tvServiceSix = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSix == null) {
        break missingId;
      }

      id = R.id.tv_service_six_describe;
      TextView tvServiceSixDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceSixDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_three;
      TextView tvServiceThree = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceThree == null) {
        break missingId;
      }

      id = R.id.tv_service_three_describe;
      TextView tvServiceThreeDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceThreeDescribe == null) {
        break missingId;
      }

      id = R.id.tv_service_two;
      TextView tvServiceTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTwo == null) {
        break missingId;
      }

      id = R.id.tv_service_two_describe;
      TextView tvServiceTwoDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTwoDescribe == null) {
        break missingId;
      }

      // Reached only when all 33 lookups found a view. The cast here is the only check bind makes
      // on the root view itself.
      return new DialogQuitVipPageBinding((ConstraintLayout) rootView, clServiceFive, clServiceFour,
          clServiceOne, clServiceSeven, clServiceSix, clServiceThree, clServiceTwo, ivServiceFive,
          ivServiceFour, ivServiceOne, ivServiceSeven, ivServiceSix, ivServiceThree, ivServiceTwo,
          tvCancel, tvContinuePay, tvHour, tvMinute, tvSecond, tvServiceFive, tvServiceFiveDescribe,
          tvServiceFour, tvServiceFourDescribe, tvServiceOne, tvServiceOneDescribe, tvServiceSeven,
          tvServiceSevenDescribe, tvServiceSix, tvServiceSixDescribe, tvServiceThree,
          tvServiceThreeDescribe, tvServiceTwo, tvServiceTwoDescribe);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so a missing
    // tv_cancel produces a message ending in id/tv_cancel rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller can receive a partially bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
