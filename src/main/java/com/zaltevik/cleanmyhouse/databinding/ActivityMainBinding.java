/*
 * Binds the main layout, keeping its root as a plain View that is also exposed as drawerLayout,
 * together with a FrameLayout looked up by R.id.right_drawer. inflate inflates the layout and
 * hands the root to bind.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityMainBinding {
  private final View rootView;

  public final View drawerLayout;

  public final FrameLayout rightDrawer;

  private ActivityMainBinding(View rootView, View drawerLayout, FrameLayout rightDrawer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.rightDrawer = rightDrawer;
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    View drawerLayout = rootView;

    // No null check follows, so rightDrawer is null when the layout lacks that id; bind never
    // throws for a missing drawer.
    FrameLayout rightDrawer = ViewBindings.findChildViewById(rootView, R.id.right_drawer);

    return new ActivityMainBinding(rootView, drawerLayout, rightDrawer);
  }
}
