/*
 * Holds typed references to the twelve child views of the dialog_active layout, whose root is a
 * LinearLayoutCompat. Callers get an instance from an inflate overload, which inflates the layout
 * and then binds it, or by passing an already inflated view to bind. bind resolves each child by
 * id and is the only caller of the private constructor, so an instance never holds a null view. If
 * the layout lacks any listed id, bind throws instead.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class DialogActiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout boxPay;

  @NonNull
  public final ImageView ivActiveDialogBg;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivToPay;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvVipAgreement;

  @NonNull
  public final TextView tvWechat;

  @NonNull
  public final LinearLayout weiXiPay;

  @NonNull
  public final LinearLayout ziFuBaoPay;

  /**
   * Private, so every instance comes from bind after all twelve lookups have succeeded.
   */
  private DialogActiveBinding(@NonNull LinearLayoutCompat rootView, @NonNull LinearLayout boxPay,
      @NonNull ImageView ivActiveDialogBg, @NonNull ImageView ivAlipay,
      @NonNull ImageView ivCancel, @NonNull ImageView ivToPay, @NonNull ImageView ivWechat,
      @NonNull TextView tvAlipay, @NonNull TextView tvTime, @NonNull TextView tvVipAgreement,
      @NonNull TextView tvWechat, @NonNull LinearLayout weiXiPay,
      @NonNull LinearLayout ziFuBaoPay) {
    this.rootView = rootView;
    this.boxPay = boxPay;
    this.ivActiveDialogBg = ivActiveDialogBg;
    this.ivAlipay = ivAlipay;
    this.ivCancel = ivCancel;
    this.ivToPay = ivToPay;
    this.ivWechat = ivWechat;
    this.tvAlipay = tvAlipay;
    this.tvTime = tvTime;
    this.tvVipAgreement = tvVipAgreement;
    this.tvWechat = tvWechat;
    this.weiXiPay = weiXiPay;
    this.ziFuBaoPay = ziFuBaoPay;
  }

  /**
   * Returns the root exactly as bind received it, typed as LinearLayoutCompat so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the parent, when given, only supplies layout params.
    // Attaching happens separately just below, and a true attachToParent with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.dialog_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree has these ids, but the root itself must be a LinearLayoutCompat
   * or the cast before construction throws ClassCastException.
   */
  @NonNull
  public static DialogActiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child exits the block with that id.
    int id;
    missingId: {
      // Ids are checked in a fixed order and the block exits at the first null, so when several
      // views are absent only the earliest in this order is reported.
      id = R.id.box_pay;
      LinearLayout boxPay = ViewBindings.findChildViewById(rootView, id);
      if (boxPay == null) {
        break missingId;
      }

      id = R.id.iv_active_dialog_bg;
      ImageView ivActiveDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (ivActiveDialogBg == null) {
        break missingId;
      }

      id = R.id.iv_alipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_to_pay;
      ImageView ivToPay = ViewBindings.findChildViewById(rootView, id);
      if (ivToPay == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_vip_agreement;
      TextView tvVipAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvVipAgreement == null) {
        break missingId;
      }

      id = R.id.tv_wechat;
      TextView tvWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvWechat == null) {
        break missingId;
      }

      id = R.id.wei_xi_pay;
      LinearLayout weiXiPay = ViewBindings.findChildViewById(rootView, id);
      if (weiXiPay == null) {
        break missingId;
      }

      id = R.id.zi_fu_bao_pay;
      LinearLayout ziFuBaoPay = ViewBindings.findChildViewById(rootView, id);
      if (ziFuBaoPay == null) {
        break missingId;
      }

      return new DialogActiveBinding((LinearLayoutCompat) rootView, boxPay, ivActiveDialogBg,
          ivAlipay, ivCancel, ivToPay, ivWechat, tvAlipay, tvTime, tvVipAgreement, tvWechat,
          weiXiPay, ziFuBaoPay);
    }
    // Example: if box_pay, iv_active_dialog_bg and iv_alipay are found but iv_cancel is not, id
    // still holds R.id.iv_cancel here, and getResourceName turns it into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
