/*
 * Binds the activity_main layout, holding its ConstraintLayout root, a BottomNavView and a
 * ViewPager2. inflate builds the tree and passes the root to bind, which requires both views to
 * exist before it creates the binding. If either is missing, bind throws a NullPointerException
 * naming that ID, so a returned binding never has a null field.
 */
package cn.telvavia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.telvavia.app.R;
import cn.telvavia.app.view.BottomNavView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavView bottomNav;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private; bind calls it only after both lookups have succeeded.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull BottomNavView bottomNav,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so the layout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // bottom_nav is checked before view_pager; whichever is missing first is the one the message
    // reports.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after both
      // views are found.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNav, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
