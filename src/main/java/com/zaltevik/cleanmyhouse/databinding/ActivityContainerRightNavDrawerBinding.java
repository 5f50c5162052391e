/*
 * Binds the right-nav-drawer container layout, exposing its root twice, as rootView and as
 * drawerLayout, both typed only as View, plus a FrameLayout right drawer. inflate inflates the
 * layout and hands the root to bind.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityContainerRightNavDrawerBinding {
  private final View rootView;

  public final View drawerLayout;

  public final FrameLayout rightDrawer;

  private ActivityContainerRightNavDrawerBinding(View rootView, View drawerLayout,
      FrameLayout rightDrawer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.rightDrawer = rightDrawer;
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivityContainerRightNavDrawerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityContainerRightNavDrawerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_container_right_nav_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityContainerRightNavDrawerBinding bind(View rootView) {
    View drawerLayout = rootView;

    // The result is not null-checked, so rightDrawer is null when the layout has no view with
    // R.id.right_drawer, and callers must test it before use.
    FrameLayout rightDrawer = ViewBindings.findChildViewById(rootView, R.id.right_drawer);

    return new ActivityContainerRightNavDrawerBinding(rootView, drawerLayout, rightDrawer);
  }
}
