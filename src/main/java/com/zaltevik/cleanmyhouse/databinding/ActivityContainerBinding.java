/*
 * Binds the container layout, whose only tracked view is its CoordinatorLayout root;
 * activityContainer and the private rootView refer to the same object. inflate inflates the layout
 * and passes the root to bind, which checks only that the root is non-null and of the right type,
 * since there are no child views to look up.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityContainerBinding {
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout activityContainer;

  private ActivityContainerBinding(CoordinatorLayout rootView, CoordinatorLayout activityContainer) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
  }

  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }

  public static ActivityContainerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityContainerBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityContainerBinding bind(View rootView) {
    // A null root is rejected here with a NullPointerException whose message is the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

    return new ActivityContainerBinding((CoordinatorLayout) rootView, coordinatorLayout);
  }
}
