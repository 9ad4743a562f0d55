/*
 * Binds the dialog_import_app layout. inflate builds the view tree and hands its root to bind,
 * which finds the toolbar, the magic indicator and the view pager by id and keeps them, with the
 * LinearLayout root, in final fields. Callers reach the views through these fields and the root
 * through getRoot. bind throws as soon as one of the three ids is absent from the tree, so the
 * layout must keep all of them.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import cn.telvavia.app.R;
import cn.telvavia.app.view.V8BoxToolbar;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * View binding for dialog_import_app.
 */
public final class DialogImportAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final V8BoxToolbar toolbar;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  private DialogImportAppBinding(@NonNull LinearLayout rootView, @NonNull V8BoxToolbar toolbar, @NonNull MagicIndicator magicIndicator, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImportAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImportAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so a true attachToParent
    // needs a non-null parent. The parent still lends its layout params to the new root.
    View root = inflater.inflate(R.layout.dialog_import_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportAppBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before it searches, so a break out of the block leaves id naming
    // the view that was missing. The checks run in the order toolbar, indicator, pager.
    missingId: {
      id = R.id.toolbar;
      V8BoxToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a LinearLayout; any other root view throws
      // ClassCastException.
      return new DialogImportAppBinding((LinearLayout) rootView, toolbar, magicIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
