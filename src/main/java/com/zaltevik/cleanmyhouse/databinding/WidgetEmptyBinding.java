/*
 * Wraps the widget_empty layout, whose only required child is the platform's android.R.id.empty
 * TextView. inflate() builds the tree and passes it to bind(). bind() returns an instance when
 * that TextView is present and otherwise throws a NullPointerException carrying the ID's resource
 * name.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class WidgetEmptyBinding {
  private final LinearLayout rootView;

  public final TextView empty;

  public final LinearLayout fragmentContainer2;

  private WidgetEmptyBinding(LinearLayout rootView, TextView empty,
      LinearLayout fragmentContainer2) {
    this.rootView = rootView;
    this.empty = empty;
    this.fragmentContainer2 = fragmentContainer2;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static WidgetEmptyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WidgetEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetEmptyBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.empty);
      if (empty != null) {
        // fragmentContainer2 is the LinearLayout root itself, so it and getRootLayout() refer to
        // the same view.
        LinearLayout fragmentContainer2 = (LinearLayout) rootView;

        return new WidgetEmptyBinding((LinearLayout) rootView, empty, fragmentContainer2);
      }
    }
    // Reached only when the empty view is absent; the message uses the package:type/entry name,
    // which here sits in the android package rather than the app's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
