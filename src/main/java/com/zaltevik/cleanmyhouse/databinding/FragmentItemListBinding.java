/*
 * Gives typed, final-field access to the views of the fragment_item_list layout, so callers skip
 * repeated lookups. Either inflate overload builds the tree and passes its root to bind. bind
 * resolves each required child by ID and returns a populated binding, or throws naming the first
 * child it could not find. The root is itself a CoordinatorLayout, so rootView and coordView refer
 * to one instance.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

public final class FragmentItemListBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Never looked up: bind assigns the root object here, because findChildViewById searches below
   * the root and would not match the root itself.
   */
  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView taskDate;

  @NonNull
  public final RelativeLayout taskList;

  private FragmentItemListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordView, @NonNull TextView empty,
      @NonNull FloatingActionButton fab, @NonNull ListView list, @NonNull TextView taskDate,
      @NonNull RelativeLayout taskList) {
    this.rootView = rootView;
    this.coordView = coordView;
    this.empty = empty;
    this.fab = fab;
    this.list = list;
    this.taskDate = taskDate;
    this.taskList = taskList;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout_ attributes take no effect until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from parent
    // without adding the view. The add is done by hand below, so parent must be non-null whenever
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
      // ClassCastException rather than the missing-view message.
      CoordinatorLayout coordView = (CoordinatorLayout) rootView;

      // empty and list use framework IDs from android.R, not app IDs, so a missing one is reported
      // as "android:id/empty" or "android:id/list".
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Lookups follow a fixed order (empty, fab, list, task_date, task_list), which decides the
      // reported view when several are absent: with fab and list both missing, the message names
      // fab.
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_date;
      TextView taskDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskDate == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_list;
      RelativeLayout taskList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      return new FragmentItemListBinding((CoordinatorLayout) rootView, coordView, empty, fab, list,
          taskDate, taskList);
    }
    // id still holds the last ID tried, so the message names the first missing view, e.g.
    // "com.zaltevik.cleanmyhouse:id/fab".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
