/*
 * Holds typed references to the views of the categories layout: the CoordinatorLayout root, a
 * floating action button, a progress bar, a recycler view, and an empty-state LinearLayout with a
 * TextView that uses the framework id android.R.id.empty. inflate builds the layout and passes the
 * root to bind. bind resolves each child by id and throws if any of them is missing, so a binding
 * it returns holds no null view.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

public final class ActivityCategoriesBinding {
  private final CoordinatorLayout rootView;

  public final CoordinatorLayout coordView;

  public final android.widget.TextView empty;

  public final FloatingActionButton fab;

  public final ProgressBar progressLoading;

  public final RecyclerView recyclerCategories;

  public final LinearLayout viewEmpty;

  private ActivityCategoriesBinding(
      CoordinatorLayout rootView,
      CoordinatorLayout coordView,
      android.widget.TextView empty,
      FloatingActionButton fab,
      ProgressBar progressLoading,
      RecyclerView recyclerCategories,
      LinearLayout viewEmpty) {
    this.rootView = rootView;
    this.coordView = coordView;
    this.empty = empty;
    this.fab = fab;
    this.progressLoading = progressLoading;
    this.recyclerCategories = recyclerCategories;
    this.viewEmpty = viewEmpty;
  }

  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }

  public static ActivityCategoriesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCategoriesBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below.
    View root = inflater.inflate(R.layout.activity_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCategoriesBinding bind(View rootView) {
    // The root itself serves as coordView, so this cast runs before any lookup, and a root of
    // another type fails with ClassCastException rather than with a missing-view message.
    CoordinatorLayout coordView = (CoordinatorLayout) rootView;

    // id is set before each lookup so that, after a break, it still names the view that was not
    // found; with fab missing, for example, id stays R.id.fab and the message names fab, not the
    // empty view checked before it.
    int id;
    missingId: {
      id = android.R.id.empty;
      android.widget.TextView empty = ViewBindings.findChildViewById(rootView, android.R.id.empty);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.fab);
      if (fab == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, R.id.progress_loading);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recycler_categories;
      RecyclerView recyclerCategories = ViewBindings.findChildViewById(rootView, R.id.recycler_categories);
      if (recyclerCategories == null) {
        break missingId;
      }

      id = R.id.view_empty;
      LinearLayout viewEmpty = ViewBindings.findChildViewById(rootView, R.id.view_empty);
      if (viewEmpty == null) {
        break missingId;
      }

      return new ActivityCategoriesBinding((CoordinatorLayout) rootView, coordView, empty, fab, progressLoading, recyclerCategories, viewEmpty);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
