/*
 * Wraps the widget_list layout, a RelativeLayout root with an empty-state TextView, a header, a
 * heading TextView, a ListView and three image buttons. inflate() builds the tree and defers to
 * bind(). bind() checks seven required children in a fixed order and returns an instance holding
 * all of them, or throws a NullPointerException naming the first one that is absent. Every field
 * is final, so one binding describes one inflated tree for its whole life.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class WidgetListBinding {
  private final RelativeLayout rootView;

  public final TextView empty;

  public final RelativeLayout fragmentContainer2;

  public final ImageButton widgetAppIcon;

  public final RelativeLayout widgetHeader;

  public final TextView widgetHeading;

  public final ListView widgetListView;

  public final ImageButton widgetNewTask;

  public final ImageButton widgetRefresh;

  private WidgetListBinding(RelativeLayout rootView, TextView empty,
      RelativeLayout fragmentContainer2, ImageButton widgetAppIcon,
      RelativeLayout widgetHeader, TextView widgetHeading, ListView widgetListView,
      ImageButton widgetNewTask, ImageButton widgetRefresh) {
    this.rootView = rootView;
    this.empty = empty;
    this.fragmentContainer2 = fragmentContainer2;
    this.widgetAppIcon = widgetAppIcon;
    this.widgetHeader = widgetHeader;
    this.widgetHeading = widgetHeading;
    this.widgetListView = widgetListView;
    this.widgetNewTask = widgetNewTask;
    this.widgetRefresh = widgetRefresh;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static WidgetListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WidgetListBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without attaching, so the parent only supplies layout params; when
    // attachToParent is true the root is added by hand and parent must be non-null.
    View root = inflater.inflate(R.layout.widget_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetListBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups nest in this order: empty, app icon, header, heading, list view, new-task button,
    // refresh button. id is set just before each lookup, so the first miss both stops the chain
    // and fixes the name the exception reports. Example: with every view present except
    // widget_heading, id ends as R.id.widget_heading and the three later views are never looked
    // up.
    missingId: {
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.empty);
      if (empty != null) {
        // fragmentContainer2 is the root cast to RelativeLayout rather than a looked-up child, so
        // it can never be the view reported as missing.
        RelativeLayout fragmentContainer2 = (RelativeLayout) rootView;
        id = R.id.widget_app_icon;
        ImageButton widgetAppIcon = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.widget_app_icon);
        if (widgetAppIcon != null) {
          id = R.id.widget_header;
          RelativeLayout widgetHeader = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.widget_header);
          if (widgetHeader != null) {
            id = R.id.widget_heading;
            TextView widgetHeading = (TextView) ViewBindings.findChildViewById(rootView, R.id.widget_heading);
            if (widgetHeading != null) {
              id = R.id.widget_list_view;
              ListView widgetListView = (ListView) ViewBindings.findChildViewById(rootView, R.id.widget_list_view);
              if (widgetListView != null) {
                id = R.id.widget_new_task;
                ImageButton widgetNewTask = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.widget_new_task);
                if (widgetNewTask != null) {
                  id = R.id.widget_refresh;
                  ImageButton widgetRefresh = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.widget_refresh);
                  if (widgetRefresh != null) {
                    return new WidgetListBinding((RelativeLayout) rootView, empty,
                        fragmentContainer2, widgetAppIcon, widgetHeader, widgetHeading, widgetListView,
                        widgetNewTask, widgetRefresh);
                  }
                }
              }
            }
          }
        }
        // Any nested miss falls through to here and leaves the block while id still names the
        // failed lookup.
        break missingId;
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
