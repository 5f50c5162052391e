/*
 * Binds the content_main layout: a RelativeLayout root with a BottomNavigationView, a FrameLayout
 * fragment container, a LinearLayout tab container, a TabLayout, a ViewPager and an optional right
 * drawer. inflate inflates the layout and passes the root to bind. bind requires five children and
 * throws a NullPointerException naming the first missing one, while the right drawer is looked up
 * without a check. Callers must null-check rightDrawer before use; every other field is non-null.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zaltevik.cleanmyhouse.R;

public final class ContentMainBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * The only nullable field: bind stores whatever the lookup returns, including null when the
   * layout has no right_drawer.
   */
  @Nullable
  public final FrameLayout rightDrawer;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TabLayout tablayoutId;

  @NonNull
  public final ViewPager viewpagerId;

  private ContentMainBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout fragmentContainer,
      @Nullable FrameLayout rightDrawer, @NonNull LinearLayout tabContainer,
      @NonNull TabLayout tablayoutId, @NonNull ViewPager viewpagerId) {
    this.rootView = rootView;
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
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; adding after inflation keeps root
      // as the inflated layout.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // id is not reassigned for the right drawer lookup, so the error message can never name
    // right_drawer.
    int id;
    missingId: {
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

      // After the unchecked drawer lookup, id moves on to tab_container; a missing drawer neither
      // breaks the block nor changes which ID is reported.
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

      // rightDrawer is passed through as found, null or not; the other five were checked above,
      // and the cast requires a RelativeLayout root.
      return new ContentMainBinding((RelativeLayout) rootView, bottomNavigation, fragmentContainer,
          rightDrawer, tabContainer, tablayoutId, viewpagerId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
