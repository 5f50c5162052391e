/*
 * Binds the content_main_with_ads layout: a RelativeLayout root holding an AdView, a
 * BottomNavigationView, a fragment container, a tab container, a TabLayout, a ViewPager and an
 * optional right drawer. The root itself serves as adMobContainer, so rootView and adMobContainer
 * refer to the same object. inflate inflates the layout and hands the root to bind, which requires
 * six children and throws a NullPointerException with the first missing ID. rightDrawer may be
 * null.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zaltevik.cleanmyhouse.R;

public final class ContentMainWithAdsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate child: bind fills it with the root, so it is the same RelativeLayout returned
   * by getRoot.
   */
  @NonNull
  public final RelativeLayout adMobContainer;

  @NonNull
  public final AdView adView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Null when the layout has no right_drawer; bind does not treat its absence as an error.
   */
  @Nullable
  public final FrameLayout rightDrawer;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TabLayout tablayoutId;

  @NonNull
  public final ViewPager viewpagerId;

  private ContentMainWithAdsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adMobContainer, @NonNull AdView adView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout fragmentContainer,
      @Nullable FrameLayout rightDrawer, @NonNull LinearLayout tabContainer,
      @NonNull TabLayout tablayoutId, @NonNull ViewPager viewpagerId) {
    this.rootView = rootView;
    this.adMobContainer = adMobContainer;
    this.adView = adView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.rightDrawer = rightDrawer;
    this.tabContainer = tabContainer;
    this.tablayoutId = tablayoutId;
    this.viewpagerId = viewpagerId;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainWithAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainWithAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main_with_ads, parent, false);
    if (attachToParent) {
      // The view is added here, not by the inflater, so root stays the inflated RelativeLayout;
      // parent must be non-null in this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainWithAdsBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a RelativeLayout throws
    // ClassCastException even when every child exists.
    RelativeLayout adMobContainer = (RelativeLayout) rootView;
    // Tracks the ID under lookup; the drawer lookup below does not update it, so only the six
    // required IDs can appear in the error.
    int id;
    missingId: {
      // ad_view is checked first, so a layout missing both the AdView and the bottom navigation
      // reports ad_view.
      id = R.id.ad_view;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The right drawer is optional in this layout
      FrameLayout rightDrawer = ViewBindings.findChildViewById(rootView, R.id.right_drawer);

      id = R.id.tab_container;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tablayout_id;
      TabLayout tablayoutId = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutId == null) {
        break missingId;
      }

      id = R.id.viewpager_id;
      ViewPager viewpagerId = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerId == null) {
        break missingId;
      }

      // adMobContainer is passed twice, once as the root and once as the container field.
      return new ContentMainWithAdsBinding(adMobContainer, adMobContainer, adView, bottomNavigation,
          fragmentContainer, rightDrawer, tabContainer, tablayoutId, viewpagerId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
