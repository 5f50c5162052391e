/*
 * Binds the with-ads variant of the main layout, keeping the root as a plain View, exposing it
 * again as drawerLayout, and looking up a FrameLayout by R.id.right_drawer that stays null if
 * absent. inflate inflates the layout and delegates to bind.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityMainWithAdsBinding {
  private final View rootView;

  public final View drawerLayout;

  public final FrameLayout rightDrawer;

  private ActivityMainWithAdsBinding(View rootView, View drawerLayout, FrameLayout rightDrawer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.rightDrawer = rightDrawer;
  }

  public View getRoot() {
    return rootView;
  }

  public static ActivityMainWithAdsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainWithAdsBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation rather than by the inflater, so a true
    // flag with a null parent fails at parent.addView.
    View root = inflater.inflate(R.layout.activity_main_with_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainWithAdsBinding bind(View rootView) {
    View drawerLayout = rootView;

    FrameLayout rightDrawer = ViewBindings.findChildViewById(rootView, R.id.right_drawer);

    return new ActivityMainWithAdsBinding(rootView, drawerLayout, rightDrawer);
  }
}
