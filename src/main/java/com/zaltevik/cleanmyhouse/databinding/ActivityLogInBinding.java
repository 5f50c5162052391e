/*
 * Binds the log-in layout, whose tracked view is its LinearLayout root, exposed as mainLayout and
 * through getRoot and getRootView. inflate inflates the layout and passes the root to bind, which
 * performs no child lookups.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityLogInBinding {
  private final LinearLayout rootView;

  public final LinearLayout mainLayout;

  private ActivityLogInBinding(LinearLayout rootView, LinearLayout mainLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
  }

  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static ActivityLogInBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLogInBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLogInBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A null root is rejected above; a non-null root of another type fails here with
    // ClassCastException.
    LinearLayout linearLayout = (LinearLayout) rootView;

    return new ActivityLogInBinding((LinearLayout) rootView, linearLayout);
  }
}
