/*
 * Binds the activation-preparation layout to typed, final fields. Two of these are nested bindings
 * for included layouts, and the rest are image, row and text views for the developer, Wi-Fi and wd
 * steps. inflate builds the tree from R.layout.activity_activation_prepare and then calls bind.
 * bind finds each of fifteen child views by id, wraps the two includes in their own binding
 * classes and passes everything to the private constructor. The first missing id ends binding with
 * a NullPointerException naming it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityActivationPrepareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built by LayoutLoadingView2Binding.bind on the view found at
   * include_loading_view, not that raw view.
   */
  @NonNull
  public final LayoutLoadingView2Binding includeLoadingView;

  /**
   * Holds the binding built by LayoutTitle2Binding.bind on the view found at include_title.
   */
  @NonNull
  public final LayoutTitle2Binding includeTitle;

  @NonNull
  public final ImageView ivOpenDeveloperHelper;

  @NonNull
  public final ImageView ivOpenDeveloperSuccess;

  @NonNull
  public final ImageView ivOpenWdSuccess;

  @NonNull
  public final ImageView ivWifiConnectSuccess;

  @NonNull
  public final LinearLayout llGotoOpenDeveloper;

  @NonNull
  public final LinearLayout llGotoOpenWd;

  @NonNull
  public final LinearLayout llGotoWdPair;

  @NonNull
  public final LinearLayout llGotoWifiConnect;

  @NonNull
  public final TextView tvOpenDeveloperItemInfo;

  @NonNull
  public final TextView tvOpenWdItemInfo;

  @NonNull
  public final TextView tvWdPairItemInfo1;

  @NonNull
  public final TextView tvWdPairItemInfo2;

  @NonNull
  public final TextView tvWifiItemInfo;

  /**
   * Private, so bind is the only way in, and every argument has already been found and checked for
   * null.
   */
  private ActivityActivationPrepareBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutLoadingView2Binding includeLoadingView,
      @NonNull LayoutTitle2Binding includeTitle, @NonNull ImageView ivOpenDeveloperHelper,
      @NonNull ImageView ivOpenDeveloperSuccess, @NonNull ImageView ivOpenWdSuccess,
      @NonNull ImageView ivWifiConnectSuccess, @NonNull LinearLayout llGotoOpenDeveloper,
      @NonNull LinearLayout llGotoOpenWd, @NonNull LinearLayout llGotoWdPair,
      @NonNull LinearLayout llGotoWifiConnect, @NonNull TextView tvOpenDeveloperItemInfo,
      @NonNull TextView tvOpenWdItemInfo, @NonNull TextView tvWdPairItemInfo1,
      @NonNull TextView tvWdPairItemInfo2, @NonNull TextView tvWifiItemInfo) {
    this.rootView = rootView;
    this.includeLoadingView = includeLoadingView;
    this.includeTitle = includeTitle;
    this.ivOpenDeveloperHelper = ivOpenDeveloperHelper;
    this.ivOpenDeveloperSuccess = ivOpenDeveloperSuccess;
    this.ivOpenWdSuccess = ivOpenWdSuccess;
    this.ivWifiConnectSuccess = ivWifiConnectSuccess;
    this.llGotoOpenDeveloper = llGotoOpenDeveloper;
    this.llGotoOpenWd = llGotoOpenWd;
    this.llGotoWdPair = llGotoWdPair;
    this.llGotoWifiConnect = llGotoWifiConnect;
    this.tvOpenDeveloperItemInfo = tvOpenDeveloperItemInfo;
    this.tvOpenWdItemInfo = tvOpenWdItemInfo;
    this.tvWdPairItemInfo1 = tvWdPairItemInfo1;
    this.tvWdPairItemInfo2 = tvWdPairItemInfo2;
    this.tvWifiItemInfo = tvWifiItemInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivationPrepareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root keeps no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivationPrepareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false here so that it can be done after inflation, as decided below.
    View root = inflater.inflate(R.layout.activity_activation_prepare, parent, false);
    // With attachToParent true a null parent would fail at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivationPrepareBinding bind(@NonNull View rootView) {
    // Kept outside the block so that, after a break, the message below can name the id that was
    // being looked up.
    int id;
    // The lookups follow declaration order and stop at the first null. Example: if ll_goto_wd_pair
    // is missing, id holds R.id.ll_goto_wd_pair at the break, and the four text views after it are
    // never checked.
    missingId: {
      id = R.id.include_loading_view;
      View includeLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (includeLoadingView == null) {
        break missingId;
      }
      // The nested bind runs as soon as its include is found, so whatever it does with the
      // included view happens before any later id here is looked up.
      LayoutLoadingView2Binding binding_includeLoadingView = LayoutLoadingView2Binding.bind(includeLoadingView);

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Same pattern for the title include: the raw view is wrapped and only the nested binding is
      // kept.
      LayoutTitle2Binding binding_includeTitle = LayoutTitle2Binding.bind(includeTitle);

      id = R.id.iv_open_developer_helper;
      ImageView ivOpenDeveloperHelper = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenDeveloperHelper == null) {
        break missingId;
      }

      id = R.id.iv_open_developer_success;
      ImageView ivOpenDeveloperSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenDeveloperSuccess == null) {
        break missingId;
      }

      id = R.id.iv_open_wd_success;
      ImageView ivOpenWdSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenWdSuccess == null) {
        break missingId;
      }

      id = R.id.iv_wifi_connect_success;
      ImageView ivWifiConnectSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiConnectSuccess == null) {
        break missingId;
      }

      id = R.id.ll_goto_open_developer;
      LinearLayout llGotoOpenDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (llGotoOpenDeveloper == null) {
        break missingId;
      }

      id = R.id.ll_goto_open_wd;
      LinearLayout llGotoOpenWd = ViewBindings.findChildViewById(rootView, id);
      if (llGotoOpenWd == null) {
        break missingId;
      }

      id = R.id.ll_goto_wd_pair;
      LinearLayout llGotoWdPair = ViewBindings.findChildViewById(rootView, id);
      if (llGotoWdPair == null) {
        break missingId;
      }

      id = R.id.ll_goto_wifi_connect;
      LinearLayout llGotoWifiConnect = ViewBindings.findChildViewById(rootView, id);
      if (llGotoWifiConnect == null) {
        break missingId;
      }

      id = R.id.tv_open_developer_item_info;
      TextView tvOpenDeveloperItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenDeveloperItemInfo == null) {
        break missingId;
      }

      id = R.id.tv_open_wd_item_info;
      TextView tvOpenWdItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenWdItemInfo == null) {
        break missingId;
      }

      // The two pair-item texts have separate ids and go to distinct fields, so either one can be
      // the id reported if missing.
      id = R.id.tv_wd_pair_item_info_1;
      TextView tvWdPairItemInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWdPairItemInfo1 == null) {
        break missingId;
      }

      id = R.id.tv_wd_pair_item_info_2;
      TextView tvWdPairItemInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWdPairItemInfo2 == null) {
        break missingId;
      }

      id = R.id.tv_wifi_item_info;
      TextView tvWifiItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiItemInfo == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityActivationPrepareBinding((ConstraintLayout) rootView,
          binding_includeLoadingView, binding_includeTitle, ivOpenDeveloperHelper,
          ivOpenDeveloperSuccess, ivOpenWdSuccess, ivWifiConnectSuccess, llGotoOpenDeveloper,
          llGotoOpenWd, llGotoWdPair, llGotoWifiConnect, tvOpenDeveloperItemInfo,
          tvOpenWdItemInfo, tvWdPairItemInfo1, tvWdPairItemInfo2, tvWifiItemInfo);
    }
    // The message carries the full resource name, e.g. cn.telvavia.app:id/tv_wifi_item_info.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps a partly bound object from reaching callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
