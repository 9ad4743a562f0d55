/*
 * Gives an activity typed access to the views of one inflated layout: a ConstraintLayout root that
 * holds ten required children, eight of them TextViews. Either inflate overload builds the view
 * tree and hands it to bind. Bind looks up every child and only then calls the private
 * constructor, so a binding exists only when all eleven views were found. The references are final
 * and never change after construction.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityVmMsgBinding implements ViewBinding {
  /**
   * Private and final; callers reach it through getRoot, which narrows the interface's View return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat deviceInfoLayout;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final TextView gpuProductModel;

  @NonNull
  public final TextView gpuProductName;

  @NonNull
  public final TextView imei;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView serialno;

  @NonNull
  public final TextView tvAndroidId;

  @NonNull
  public final TextView wifiMac;

  @NonNull
  public final TextView wifiName;

  /**
   * Private, so every instance comes from bind after all lookups succeeded; it stores the
   * arguments as given without checking them.
   */
  private ActivityVmMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat deviceInfoLayout, @NonNull FrameLayout flBack,
      @NonNull TextView gpuProductModel, @NonNull TextView gpuProductName, @NonNull TextView imei,
      @NonNull TextView productName, @NonNull TextView serialno, @NonNull TextView tvAndroidId,
      @NonNull TextView wifiMac, @NonNull TextView wifiName) {
    this.rootView = rootView;
    this.deviceInfoLayout = deviceInfoLayout;
    this.flBack = flBack;
    this.gpuProductModel = gpuProductModel;
    this.gpuProductName = gpuProductName;
    this.imei = imei;
    this.productName = productName;
    this.serialno = serialno;
    this.tvAndroidId = tvAndroidId;
    this.wifiMac = wifiMac;
    this.wifiName = wifiName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVmMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVmMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it;
    // attaching is always left to the flag check below, hence false here.
    View root = inflater.inflate(R.layout.activity_vm_msg, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException, so attaching
    // needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVmMsgBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its resource name.
    int id;
    missingId: {
      id = R.id.device_info_layout;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is cast to the declared type, so a view with this id but a different class throws
      // ClassCastException.
      LinearLayoutCompat deviceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoLayout == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.gpu_product_model;
      TextView gpuProductModel = ViewBindings.findChildViewById(rootView, id);
      if (gpuProductModel == null) {
        break missingId;
      }

      id = R.id.gpu_product_name;
      TextView gpuProductName = ViewBindings.findChildViewById(rootView, id);
      if (gpuProductName == null) {
        break missingId;
      }

      id = R.id.imei;
      TextView imei = ViewBindings.findChildViewById(rootView, id);
      if (imei == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.serialno;
      TextView serialno = ViewBindings.findChildViewById(rootView, id);
      if (serialno == null) {
        break missingId;
      }

      id = R.id.tv_android_id;
      TextView tvAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidId == null) {
        break missingId;
      }

      id = R.id.wifi_mac;
      TextView wifiMac = ViewBindings.findChildViewById(rootView, id);
      if (wifiMac == null) {
        break missingId;
      }

      id = R.id.wifi_name;
      TextView wifiName = ViewBindings.findChildViewById(rootView, id);
      if (wifiName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root throws
      // ClassCastException even after every child was found.
      return new ActivityVmMsgBinding((ConstraintLayout) rootView, deviceInfoLayout, flBack,
          gpuProductModel, gpuProductName, imei, productName, serialno, tvAndroidId, wifiMac,
          wifiName);
    }
    // Reached only through a break, so id holds the resource of the first failed lookup. For
    // example, if the device_info_layout child exists but fl_back does not, the message ends with
    // the getResourceName result for R.id.fl_back, in the form package:id/fl_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
