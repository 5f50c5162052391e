/*
 * Binds the app_bar_main_with_ads layout to typed fields. It has the same children as
 * AppBarMainBinding, plus an ad container and an AdView. Every child lookup may return null and is
 * kept as is, so bind never reports a missing view; it fails only on a cast, such as a root that
 * is not a CoordinatorLayout. Both inflate methods end in bind. Callers must null-check each child
 * field, adView included, before use.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zaltevik.cleanmyhouse.R;

public final class AppBarMainWithAdsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Found by the id R.id.adMobContainer. Null when no view with that id exists under the root.
   */
  @Nullable
  public final RelativeLayout adMobContainer;

  /**
   * Null when no ad_view id is found under the root, so any use of it needs a null check first.
   */
  @Nullable
  public final AdView adView;

  /**
   * The root itself, passed in as both rootView and coordView, so it is never null.
   */
  @NonNull
  public final CoordinatorLayout coordView;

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

  private AppBarMainWithAdsBinding(@NonNull CoordinatorLayout rootView,
      @Nullable RelativeLayout adMobContainer, @Nullable AdView adView,
      @NonNull CoordinatorLayout coordView, @Nullable FrameLayout fragmentContainer,
      @Nullable ListView leftDrawer2, @Nullable AppBarLayout navHeader,
      @Nullable FrameLayout rightDrawer, @Nullable LinearLayout tabContainer,
      @Nullable TabLayout tablayoutId, @Nullable ViewPager viewpagerId) {
    this.rootView = rootView;
    this.adMobContainer = adMobContainer;
    this.adView = adView;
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
  public static AppBarMainWithAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainWithAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false, so the inflater hands back this layout's root, which bind then casts to
    // CoordinatorLayout.
    View root = inflater.inflate(R.layout.app_bar_main_with_ads, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainWithAdsBinding bind(@NonNull View rootView) {
    // All child views of this layout are optional and may be null.
    RelativeLayout adMobContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView,
        R.id.adMobContainer);

    AdView adView = (AdView) ViewBindings.findChildViewById(rootView, R.id.ad_view);

    // Throws ClassCastException if the root is not a CoordinatorLayout. By then the two ad lookups
    // above have already run.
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

    // coordView fills both the rootView and coordView parameters, so getRoot() and coordView
    // return one object.
    return new AppBarMainWithAdsBinding(coordView, adMobContainer, adView,
        coordView, fragmentContainer, leftDrawer2, navHeader, rightDrawer, tabContainer,
        tablayoutId, viewpagerId);
  }
}
