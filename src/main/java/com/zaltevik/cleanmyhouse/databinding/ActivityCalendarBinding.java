/*
 * Wraps the inflated calendar layout, holding its LinearLayout root and the CalendarView found
 * inside it. inflate builds the layout and hands the new root to bind, while bind can also be
 * called directly on a root inflated elsewhere; bind looks up the calendar view and throws if it
 * is absent.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityCalendarBinding {
  private final LinearLayout rootView;

  public final CalendarView calendarView;

  private ActivityCalendarBinding(LinearLayout rootView, CalendarView calendarView) {
    this.rootView = rootView;
    this.calendarView = calendarView;
  }

  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }

  public static ActivityCalendarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCalendarBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout params from the parent
    // without attaching; attaching happens in the addView below, so attachToParent true with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.activity_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCalendarBinding bind(View rootView) {
    CalendarView calendarView = ViewBindings.findChildViewById(rootView, R.id.calendarView);
    if (calendarView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.calendarView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast runs only after the lookup succeeds, so a root of another type fails here with
    // ClassCastException.
    return new ActivityCalendarBinding((LinearLayout) rootView, calendarView);
  }
}
