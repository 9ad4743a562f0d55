/*
 * Binds the activity_mine_buy_record layout to typed fields. inflate builds the view tree from
 * that layout and hands its root to bind. bind looks up the three required children by id, stops
 * at the first one that is absent, and otherwise wraps them with the root in a new instance.
 * Callers can either inflate a fresh tree or bind a root they already hold; either way, every
 * field of a returned instance is non-null, and getRoot returns the RelativeLayout that bind
 * received.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

/**
 * 购买记录
 */
public final class ActivityMineBuyRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView buyRecordRe;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayout storeRecordNo;

  /**
   * Private, so an instance exists only after bind has found all three children.
   */
  private ActivityMineBuyRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView buyRecordRe, @NonNull FrameLayout flBack,
      @NonNull LinearLayout storeRecordNo) {
    this.rootView = rootView;
    this.buyRecordRe = buyRecordRe;
    this.flBack = flBack;
    this.storeRecordNo = storeRecordNo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineBuyRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineBuyRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a non-null parent supply layout parameters for the root while the
    // attach step is left to addView below. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_mine_buy_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineBuyRecordBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      id = R.id.buy_record_re;
      RecyclerView buyRecordRe = ViewBindings.findChildViewById(rootView, id);
      if (buyRecordRe == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.store_record_no;
      LinearLayout storeRecordNo = ViewBindings.findChildViewById(rootView, id);
      if (storeRecordNo == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed to bind is not a RelativeLayout,
      // even though every child was found.
      return new ActivityMineBuyRecordBinding((RelativeLayout) rootView, buyRecordRe, flBack,
          storeRecordNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
