/*
 * Binds the activity_real_phone_file layout, with a ConstraintLayout root, to sixteen typed child
 * views. These include a search field, a list, a row of tab text views, a bottom button bar and a
 * copy action. Both inflate overloads end in bind, which resolves each id in a fixed order. bind
 * exits to a NullPointerException naming the first id it cannot resolve, and otherwise passes the
 * complete set to the private constructor. The binding keeps no state beyond these final
 * references; it neither reads nor changes the views, so any tab or search behaviour lives in the
 * code that uses it.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.telvavia.app.R;

public final class ActivityRealPhoneFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, so the view with the empty_layout id must be a TextView or subclass,
   * whatever its name suggests.
   */
  @NonNull
  public final TextView emptyLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout flBack;

  @NonNull
  public final LinearLayoutCompat llBottomBtn;

  /**
   * Declared as ConstraintLayout rather than a linear layout type, so the view with the ll_top_bar
   * id must be a ConstraintLayout or subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout llTopBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayoutCompat searchLayout;

  /**
   * tabApp through tabVideo each need their own id and are held as separate references. The
   * binding links them to one another or to tabLayout only through the view hierarchy itself.
   */
  @NonNull
  public final TextView tabApp;

  @NonNull
  public final TextView tabCommonTools;

  @NonNull
  public final TextView tabFile;

  @NonNull
  public final TextView tabImg;

  @NonNull
  public final TextView tabInstalledApp;

  @NonNull
  public final LinearLayoutCompat tabLayout;

  @NonNull
  public final TextView tabMusic;

  @NonNull
  public final TextView tabVideo;

  @NonNull
  public final TextView tvCopyToVm;

  /**
   * Private, so the only route to an instance is bind with all sixteen children found; the
   * arguments follow the lookup order in bind.
   */
  private ActivityRealPhoneFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyLayout, @NonNull EditText etSearch, @NonNull FrameLayout flBack,
      @NonNull LinearLayoutCompat llBottomBtn, @NonNull ConstraintLayout llTopBar,
      @NonNull RecyclerView recyclerView, @NonNull LinearLayoutCompat searchLayout,
      @NonNull TextView tabApp, @NonNull TextView tabCommonTools, @NonNull TextView tabFile,
      @NonNull TextView tabImg, @NonNull TextView tabInstalledApp,
      @NonNull LinearLayoutCompat tabLayout, @NonNull TextView tabMusic,
      @NonNull TextView tabVideo, @NonNull TextView tvCopyToVm) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.etSearch = etSearch;
    this.flBack = flBack;
    this.llBottomBtn = llBottomBtn;
    this.llTopBar = llTopBar;
    this.recyclerView = recyclerView;
    this.searchLayout = searchLayout;
    this.tabApp = tabApp;
    this.tabCommonTools = tabCommonTools;
    this.tabFile = tabFile;
    this.tabImg = tabImg;
    this.tabInstalledApp = tabInstalledApp;
    this.tabLayout = tabLayout;
    this.tabMusic = tabMusic;
    this.tabVideo = tabVideo;
    this.tvCopyToVm = tvCopyToVm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealPhoneFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout parameters from a container and stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealPhoneFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the parent's layout parameters for the root without attaching it.
    // Attaching is done by addView below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_real_phone_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealPhoneFileBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the exception below with its id.
    int id;
    missingId: {
      // The sixteen checks run top to bottom and stop at the first null. For example, with both
      // et_search and tab_video absent, the message names et_search and tab_video is never looked
      // up.
      id = R.id.empty_layout;
      TextView emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fl_back;
      FrameLayout flBack = ViewBindings.findChildViewById(rootView, id);
      if (flBack == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn;
      LinearLayoutCompat llBottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBtn == null) {
        break missingId;
      }

      id = R.id.ll_top_bar;
      ConstraintLayout llTopBar = ViewBindings.findChildViewById(rootView, id);
      if (llTopBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_layout;
      LinearLayoutCompat searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tab_app;
      TextView tabApp = ViewBindings.findChildViewById(rootView, id);
      if (tabApp == null) {
        break missingId;
      }

      id = R.id.tab_common_tools;
      TextView tabCommonTools = ViewBindings.findChildViewById(rootView, id);
      if (tabCommonTools == null) {
        break missingId;
      }

      id = R.id.tab_file;
      TextView tabFile = ViewBindings.findChildViewById(rootView, id);
      if (tabFile == null) {
        break missingId;
      }

      id = R.id.tab_img;
      TextView tabImg = ViewBindings.findChildViewById(rootView, id);
      if (tabImg == null) {
        break missingId;
      }

      id = R.id.tab_installed_app;
      TextView tabInstalledApp = ViewBindings.findChildViewById(rootView, id);
      if (tabInstalledApp == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayoutCompat tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_music;
      TextView tabMusic = ViewBindings.findChildViewById(rootView, id);
      if (tabMusic == null) {
        break missingId;
      }

      id = R.id.tab_video;
      TextView tabVideo = ViewBindings.findChildViewById(rootView, id);
      if (tabVideo == null) {
        break missingId;
      }

      id = R.id.tv_copy_to_vm;
      TextView tvCopyToVm = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyToVm == null) {
        break missingId;
      }

      // The cast requires the root given to bind to be a ConstraintLayout and throws
      // ClassCastException otherwise, even after every child was found.
      return new ActivityRealPhoneFileBinding((ConstraintLayout) rootView, emptyLayout, etSearch,
          flBack, llBottomBtn, llTopBar, recyclerView, searchLayout, tabApp, tabCommonTools, tabFile,
          tabImg, tabInstalledApp, tabLayout, tabMusic, tabVideo, tvCopyToVm);
    }
    // getResourceName turns the failed id into its package:type/entry name, so the message ends
    // with a part such as id/tab_music.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
