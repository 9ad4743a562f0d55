/*
 * Binds the six text views of the item_buy_vip_record layout, whose root is a LinearLayout, into
 * one object, so a row can fill them without repeated lookups. Both inflate overloads create the
 * view from that layout and pass it to bind, and bind can also be used on a view created
 * elsewhere. The view fields are public and final, so once bind returns, each reference is set and
 * non-null for the life of the holder.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ItemBuyVipRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemBuyVipRecordMoney;

  @NonNull
  public final TextView itemBuyVipRecordName;

  @NonNull
  public final TextView itemBuyVipRecordOrder;

  @NonNull
  public final TextView itemBuyVipRecordSj;

  @NonNull
  public final TextView itemBuyVipRecordTime;

  @NonNull
  public final TextView itemBuyVipRecordType;

  private ItemBuyVipRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemBuyVipRecordMoney, @NonNull TextView itemBuyVipRecordName,
      @NonNull TextView itemBuyVipRecordOrder, @NonNull TextView itemBuyVipRecordSj,
      @NonNull TextView itemBuyVipRecordTime, @NonNull TextView itemBuyVipRecordType) {
    this.rootView = rootView;
    this.itemBuyVipRecordMoney = itemBuyVipRecordMoney;
    this.itemBuyVipRecordName = itemBuyVipRecordName;
    this.itemBuyVipRecordOrder = itemBuyVipRecordOrder;
    this.itemBuyVipRecordSj = itemBuyVipRecordSj;
    this.itemBuyVipRecordTime = itemBuyVipRecordTime;
    this.itemBuyVipRecordType = itemBuyVipRecordType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBuyVipRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root carries no layout params
    // from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBuyVipRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater builds layout params from parent without attaching; the explicit addView below
    // attaches only when asked and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.item_buy_vip_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBuyVipRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_buy_vip_record_money;
      TextView itemBuyVipRecordMoney = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordMoney == null) {
        break missingId;
      }

      id = R.id.item_buy_vip_record_name;
      TextView itemBuyVipRecordName = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordName == null) {
        break missingId;
      }

      id = R.id.item_buy_vip_record_order;
      TextView itemBuyVipRecordOrder = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordOrder == null) {
        break missingId;
      }

      id = R.id.item_buy_vip_record_sj;
      TextView itemBuyVipRecordSj = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordSj == null) {
        break missingId;
      }

      id = R.id.item_buy_vip_record_time;
      TextView itemBuyVipRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordTime == null) {
        break missingId;
      }

      id = R.id.item_buy_vip_record_type;
      TextView itemBuyVipRecordType = ViewBindings.findChildViewById(rootView, id);
      if (itemBuyVipRecordType == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; a root of another type throws
      // ClassCastException here even after all six children were found.
      return new ItemBuyVipRecordBinding((LinearLayout) rootView, itemBuyVipRecordMoney,
          itemBuyVipRecordName, itemBuyVipRecordOrder, itemBuyVipRecordSj, itemBuyVipRecordTime,
          itemBuyVipRecordType);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the
    // package:id/entry form, so the message ends with something like id/item_buy_vip_record_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
