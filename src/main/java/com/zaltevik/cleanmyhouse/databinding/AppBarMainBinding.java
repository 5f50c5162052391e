/*
 * Binds the app_bar_main layout to typed fields without requiring any of its children. bind casts
 * the root to CoordinatorLayout and looks up seven ids, keeping whatever comes back, so each child
 * field is null when its id is not found under the root. Both inflate methods end in bind. Callers
 * must null-check every child field before use.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaltevik.cleanmyhouse.R;

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The root itself, also stored in rootView, so it is never null even though every child may be.
   */
  @NonNull
  public final CoordinatorLayout coordView;

  /**
   * This field and each one below are null whenever bind finds no view with their id under the
   * root.
   */
  @Nullable
  public final FrameLayout fragmentContainer;

  @Nullable
  public final ListView leftDrawer2;

  @Nullable
  public final AppBarLayout navHeader;

  @Nullable
  public final FrameLayout rightDrawer;

  @Nullable
  public final LinearLayout tabContainer;

  @Nullable
  public final TabLayout tablayoutId;

  @Nullable
  public final ViewPager viewpagerId;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordView, @Nullable FrameLayout fragmentContainer,
      @Nullable ListView leftDrawer2, @Nullable AppBarLayout navHeader,
      @Nullable FrameLayout rightDrawer, @Nullable LinearLayout tabContainer,
      @Nullable TabLayout tablayoutId, @Nullable ViewPager viewpagerId) {
    this.rootView = rootView;
    this.coordView = coordView;
    this.fragmentContainer = fragmentContainer;
    this.leftDrawer2 = leftDrawer2;
    this.navHeader = navHeader;
    this.rightDrawer = rightDrawer;
    this.tabContainer = tabContainer;
    this.tablayoutId = tablayoutId;
    this.viewpagerId = viewpagerId;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflater returns this layout's root, which bind needs as a
    // CoordinatorLayout, and not the parent.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // All child views of this layout are optional and may be null.
    CoordinatorLayout coordView = (CoordinatorLayout) rootView;

    FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,
        R.id.fragment_container);

    ListView leftDrawer2 = (ListView) ViewBindings.findChildViewById(rootView, R.id.left_drawer2);

    AppBarLayout navHeader = (AppBarLayout) ViewBindings.findChildViewById(rootView,
        R.id.nav_header);

    FrameLayout rightDrawer = (FrameLayout) ViewBindings.findChildViewById(rootView,
        R.id.right_drawer);

    LinearLayout tabContainer = (LinearLayout) ViewBindings.findChildViewById(rootView,
        R.id.tab_container);

    TabLayout tablayoutId = (TabLayout) ViewBindings.findChildViewById(rootView, R.id.tablayout_id);

    ViewPager viewpagerId = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.viewpager_id);

    // The one cast result goes in twice, as rootView and coordView. Missing children never raise
    // an exception here. Failures come only from a cast, such as a root that is not a
    // CoordinatorLayout, which throws ClassCastException.
    return new AppBarMainBinding(coordView, coordView, fragmentContainer,
        leftDrawer2, navHeader, rightDrawer, tabContainer, tablayoutId, viewpagerId);
  }
}
