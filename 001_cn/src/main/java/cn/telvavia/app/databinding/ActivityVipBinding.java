/*
 * Binds the views of the activity_vip layout to typed public fields, so callers can reach them
 * without repeated findViewById calls. A caller gets an instance either from an inflate overload,
 * which inflates the layout and passes the root to bind, or by calling bind directly on a tree
 * that is already inflated. bind looks up each required child by ID in a fixed order and throws
 * before any instance exists if one is absent. A constructed binding therefore has every field
 * non-null. It holds no other state, and getRoot returns the same root FrameLayout that the fields
 * were found under.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

/**
 * 开通会员页
 */
public final class ActivityVipBinding implements ViewBinding {
  /**
   * Top of the inflated tree: the view bind received, cast to FrameLayout, which getRoot hands
   * back unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and set once in the constructor to the view bind found for
   * the matching R.id, so callers read them directly and never see null.
   */
  @NonNull
  public final ConstraintLayout clCardOne;

  /**
   * Declared LinearLayoutCompat despite the cl prefix; the view at R.id.cl_card_three must be that
   * type or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat clCardThree;

  @NonNull
  public final ConstraintLayout clMineTop;

  /**
   * Like clCardThree, this and the clService fields that follow are LinearLayoutCompat rather than
   * ConstraintLayout, and the layout must supply that type at each ID.
   */
  @NonNull
  public final LinearLayoutCompat clPromotion;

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
  public final ConstraintLayout clToolbar;

  @NonNull
  public final ConstraintLayout clTopSecond;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivAvatar;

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
  public final ImageView ivWechat;

  @NonNull
  public final LinearLayout llPayAlipay;

  @NonNull
  public final LinearLayout llPayWechat;

  @NonNull
  public final LinearLayoutCompat llVipAgreement;

  @NonNull
  public final LinearLayout payBox;

  /**
   * This class only confirms this view exists; it sets nothing on it, so any adapter is the
   * caller's to attach.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout timerLayout;

  @NonNull
  public final TextView tvAgree;

  /**
   * A LinearLayout even though its name and its ID, tv_agree_box, start with tv; a TextView at
   * that ID would fail the cast in bind.
   */
  @NonNull
  public final LinearLayout tvAgreeBox;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvCurrentPrice;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvOffPrice;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPayTitle;

  @NonNull
  public final TextView tvServiceAgreement;

  @NonNull
  public final TextView tvServiceAgreementContent;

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
  public final TextView tvServiceTitle;

  @NonNull
  public final TextView tvServiceTwo;

  @NonNull
  public final TextView tvServiceTwoDescribe;

  @NonNull
  public final TextView tvTimerTitle;

  @NonNull
  public final TextView tvTimerValue;

  @NonNull
  public final TextView tvWechat;

  /**
   * Private, so bind is the only path to an instance. Many neighbouring parameters share a type,
   * so swapping two arguments in bind's call would still compile but would wire fields to the
   * wrong views.
   */
  private ActivityVipBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clCardOne,
      @NonNull LinearLayoutCompat clCardThree, @NonNull ConstraintLayout clMineTop,
      @NonNull LinearLayoutCompat clPromotion, @NonNull LinearLayoutCompat clServiceFive,
      @NonNull LinearLayoutCompat clServiceFour, @NonNull LinearLayoutCompat clServiceOne,
      @NonNull LinearLayoutCompat clServiceSeven, @NonNull LinearLayoutCompat clServiceSix,
      @NonNull LinearLayoutCompat clServiceThree, @NonNull LinearLayoutCompat clServiceTwo,
      @NonNull ConstraintLayout clToolbar, @NonNull ConstraintLayout clTopSecond,
      @NonNull FrameLayout flBack, @NonNull ImageView ivAgree, @NonNull ImageView ivAlipay,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivServiceFive, @NonNull ImageView ivServiceFour,
      @NonNull ImageView ivServiceOne, @NonNull ImageView ivServiceSeven,
      @NonNull ImageView ivServiceSix, @NonNull ImageView ivServiceThree,
      @NonNull ImageView ivServiceTwo, @NonNull ImageView ivWechat,
      @NonNull LinearLayout llPayAlipay, @NonNull LinearLayout llPayWechat,
      @NonNull LinearLayoutCompat llVipAgreement, @NonNull LinearLayout payBox,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout timerLayout, @NonNull TextView tvAgree,
      @NonNull LinearLayout tvAgreeBox, @NonNull TextView tvAlipay,
      @NonNull TextView tvCurrentPrice, @NonNull TextView tvExpireDate,
      @NonNull TextView tvNickname, @NonNull TextView tvOffPrice, @NonNull TextView tvOk,
      @NonNull TextView tvPayTitle, @NonNull TextView tvServiceAgreement,
      @NonNull TextView tvServiceAgreementContent, @NonNull TextView tvServiceFive,
      @NonNull TextView tvServiceFiveDescribe, @NonNull TextView tvServiceFour,
      @NonNull TextView tvServiceFourDescribe, @NonNull TextView tvServiceOne,
      @NonNull TextView tvServiceOneDescribe, @NonNull TextView tvServiceSeven,
      @NonNull TextView tvServiceSevenDescribe, @NonNull TextView tvServiceSix,
      @NonNull TextView tvServiceSixDescribe, @NonNull TextView tvServiceThree,
      @NonNull TextView tvServiceThreeDescribe, @NonNull TextView tvServiceTitle,
      @NonNull TextView tvServiceTwo, @NonNull TextView tvServiceTwoDescribe,
      @NonNull TextView tvTimerTitle, @NonNull TextView tvTimerValue, @NonNull TextView tvWechat) {
    // Each assignment stores the reference it was given, matched one-to-one by name; no view is
    // inspected or changed here.
    this.rootView = rootView;
    this.clCardOne = clCardOne;
    this.clCardThree = clCardThree;
    this.clMineTop = clMineTop;
    this.clPromotion = clPromotion;
    this.clServiceFive = clServiceFive;
    this.clServiceFour = clServiceFour;
    this.clServiceOne = clServiceOne;
    this.clServiceSeven = clServiceSeven;
    this.clServiceSix = clServiceSix;
    this.clServiceThree = clServiceThree;
    this.clServiceTwo = clServiceTwo;
    this.clToolbar = clToolbar;
    this.clTopSecond = clTopSecond;
    this.flBack = flBack;
    this.ivAgree = ivAgree;
    this.ivAlipay = ivAlipay;
    this.ivAvatar = ivAvatar;
    this.ivServiceFive = ivServiceFive;
    this.ivServiceFour = ivServiceFour;
    this.ivServiceOne = ivServiceOne;
    this.ivServiceSeven = ivServiceSeven;
    this.ivServiceSix = ivServiceSix;
    this.ivServiceThree = ivServiceThree;
    this.ivServiceTwo = ivServiceTwo;
    this.ivWechat = ivWechat;
    this.llPayAlipay = llPayAlipay;
    this.llPayWechat = llPayWechat;
    this.llVipAgreement = llVipAgreement;
    this.payBox = payBox;
    this.recyclerView = recyclerView;
    this.timerLayout = timerLayout;
    this.tvAgree = tvAgree;
    this.tvAgreeBox = tvAgreeBox;
    this.tvAlipay = tvAlipay;
    this.tvCurrentPrice = tvCurrentPrice;
    this.tvExpireDate = tvExpireDate;
    this.tvNickname = tvNickname;
    this.tvOffPrice = tvOffPrice;
    this.tvOk = tvOk;
    this.tvPayTitle = tvPayTitle;
    this.tvServiceAgreement = tvServiceAgreement;
    this.tvServiceAgreementContent = tvServiceAgreementContent;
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
    this.tvServiceTitle = tvServiceTitle;
    this.tvServiceTwo = tvServiceTwo;
    this.tvServiceTwoDescribe = tvServiceTwoDescribe;
    this.tvTimerTitle = tvTimerTitle;
    this.tvTimerValue = tvTimerValue;
    this.tvWechat = tvWechat;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower FrameLayout return type, so a caller can use
   * FrameLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is created detached, and any layout params it
   * would get from a parent are not applied.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and then adds the root itself. LayoutInflater.inflate
   * returns the parent when it attaches, so this keeps the root of activity_vip as the view handed
   * to bind.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent although attach is false still lets the inflater build layout params for the
    // root that suit the parent's type.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    // attachToParent true needs a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the same ID checks apply whether or not the root has been
    // attached.
    return bind(root);
  }

  /**
   * Accepts any view tree that contains the 60 required IDs and whose top is a FrameLayout. For
   * example, if the tree has cl_card_one and cl_card_three but no cl_mine_top, id holds
   * R.id.cl_mine_top when the break fires, that name goes into the exception, and later IDs are
   * never looked up.
   */
  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw below; if every
    // lookup succeeds, the method returns from inside the block.
    missingId: {
      // Lookups run in alphabetical order of field name, not layout order. A maintainer adding a
      // view should add its lookup, constructor parameter and field in matching positions.
      id = R.id.cl_card_one;
      ConstraintLayout clCardOne = ViewBindings.findChildViewById(rootView, id);
      if (clCardOne == null) {
        break missingId;
      }

      id = R.id.cl_card_three;
      LinearLayoutCompat clCardThree = ViewBindings.findChildViewById(rootView, id);
      if (clCardThree == null) {
        break missingId;
      }

      id = R.id.cl_mine_top;
      ConstraintLayout clMineTop = ViewBindings.findChildViewById(rootView, id);
      if (clMineTop == null) {
        break missingId;
      }

      id = R.id.cl_promotion;
      LinearLayoutCompat clPromotion = ViewBindings.findChildViewById(rootView, id);
      if (clPromotion == null) {
        break missingId;
      }

      // Because of the alphabetical order, the service groups come as Five, Four, One, Seven, Six,
      // Three, Two. When several are absent, the first in this order is the one reported.
      id = R.id.cl_service_five;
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

      id = R.id.cl_toolbar;
      ConstraintLayout clToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clToolbar == null) {
        break missingId;
      }

      id = R.id.cl_top_second;
      ConstraintLayout clTopSecond = ViewBindings.findChildViewById(rootView, id);
      if (clTopSecond == null) {
        break missingId;
      }

      // From here on the local types vary between FrameLayout, ImageView and LinearLayout. Each
      // local's declared type is the cast applied to the view found at that ID.
      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.iv_agree;
      ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.iv_alipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      id = R.id.iv_wechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      // These LinearLayout lookups use plain LinearLayout, while llVipAgreement just below uses
      // LinearLayoutCompat. Each must match the class the layout declares at that ID.
      id = R.id.ll_pay_alipay;
      LinearLayout llPayAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llPayAlipay == null) {
        break missingId;
      }

      id = R.id.ll_pay_wechat;
      LinearLayout llPayWechat = ViewBindings.findChildViewById(rootView, id);
      if (llPayWechat == null) {
        break missingId;
      }

      id = R.id.ll_vip_agreement;
      LinearLayoutCompat llVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llVipAgreement == null) {
        break missingId;
      }

      id = R.id.pay_box;
      LinearLayout payBox = ViewBindings.findChildViewById(rootView, id);
      if (payBox == null) {
        break missingId;
      }

      // The RecyclerView is required like every other view; a layout variant without
      // R.id.recycler_view makes bind throw here.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.timer_layout;
      FrameLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timerLayout == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      TextView tvAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvAgree == null) {
        break missingId;
      }

      // The type check happens when the generic result is assigned to this LinearLayout local, so
      // a wrong view class surfaces as a ClassCastException rather than the missing-view
      // exception.
      id = R.id.tv_agree_box;
      LinearLayout tvAgreeBox = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeBox == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_current_price;
      TextView tvCurrentPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPrice == null) {
        break missingId;
      }

      id = R.id.tv_expire_date;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_off_price;
      TextView tvOffPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOffPrice == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_pay_title;
      TextView tvPayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTitle == null) {
        break missingId;
      }

      id = R.id.tv_service_agreement;
      TextView tvServiceAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceAgreement == null) {
        break missingId;
      }

      // The agreement content view is checked separately from tv_service_agreement, so both IDs
      // must exist even if only one is shown at a time.
      id = R.id.tv_service_agreement_content;
      TextView tvServiceAgreementContent = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceAgreementContent == null) {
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

      // tv_service_title falls between the three and two service text lookups only because Title
      // sorts between Three and Two.
      id = R.id.tv_service_title;
      TextView tvServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTitle == null) {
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

      id = R.id.tv_timer_title;
      TextView tvTimerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerTitle == null) {
        break missingId;
      }

      id = R.id.tv_timer_value;
      TextView tvTimerValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTimerValue == null) {
        break missingId;
      }

      // Last required lookup; getting past this check means all 60 children were found.
      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      // The FrameLayout cast is checked only here, after all 60 lookups succeed, so a root of
      // another type throws ClassCastException rather than the missing-view exception. Arguments
      // must follow the constructor's parameter order exactly.
      return new ActivityVipBinding((FrameLayout) rootView, clCardOne, clCardThree, clMineTop,
          clPromotion, clServiceFive, clServiceFour, clServiceOne, clServiceSeven, clServiceSix,
          clServiceThree, clServiceTwo, clToolbar, clTopSecond, flBack, ivAgree, ivAlipay, ivAvatar,
          ivServiceFive, ivServiceFour, ivServiceOne, ivServiceSeven, ivServiceSix, ivServiceThree,
          ivServiceTwo, ivWechat, llPayAlipay, llPayWechat, llVipAgreement, payBox, recyclerView,
          timerLayout, tvAgree, tvAgreeBox, tvAlipay, tvCurrentPrice, tvExpireDate, tvNickname,
          tvOffPrice, tvOk, tvPayTitle, tvServiceAgreement, tvServiceAgreementContent, tvServiceFive,
          tvServiceFiveDescribe, tvServiceFour, tvServiceFourDescribe, tvServiceOne,
          tvServiceOneDescribe, tvServiceSeven, tvServiceSevenDescribe, tvServiceSix,
          tvServiceSixDescribe, tvServiceThree, tvServiceThreeDescribe, tvServiceTitle, tvServiceTwo,
          tvServiceTwoDescribe, tvTimerTitle, tvTimerValue, tvWechat);
    }
    // Reached only through a break, with id still holding the first absent ID. getResourceName
    // turns that int back into its full resource name, so a missing tv_ok yields a message ending
    // in id/tv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means inflate and bind never hand back a partly filled
    // binding; callers see either a complete instance or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
