/*
 * Binds the fragment_item_list_all layout, a CoordinatorLayout root with a ConstraintLayout, a
 * RecyclerView, a floating action button, a RelativeLayout and three text views. It has the same
 * field set and lookup sequence as the fragment_item_list_2 binding. Both inflate overloads
 * inflate detached and hand the view to bind. bind checks six IDs in order and constructs the
 * binding only after all of them have resolved, so a layout missing any one of them throws a
 * NullPointerException naming the first such ID. The coordView field is the root view itself
 * rather than a looked-up child.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

/**
 * A view binding object for the resource 'fragment_item_list_all.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentItemListAllBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintView;

  /**
   * Always the same object as rootView, because bind assigns the root to it directly.
   */
  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView taskDate;

  @NonNull
  public final RelativeLayout taskList;

  @NonNull
  public final TextView tasksFinished;

  /**
   * Private. Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private FragmentItemListAllBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintView, @NonNull CoordinatorLayout coordView,
      @NonNull TextView emptyView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView recyclerView, @NonNull TextView taskDate,
      @NonNull RelativeLayout taskList, @NonNull TextView tasksFinished) {
    this.rootView = rootView;
    this.constraintView = constraintView;
    this.coordView = coordView;
    this.emptyView = emptyView;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.taskDate = taskDate;
    this.taskList = taskList;
    this.tasksFinished = tasksFinished;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemListAllBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemListAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the root unattached until bind has run. The addView
    // below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_item_list_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemListAllBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // A break from any lookup leaves this block without constructing anything and continues at the
    // error lines, with id holding the ID that was not found.
    missingId: {
      id = R.id.constraint_view;
      ConstraintLayout constraintView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintView == null) {
        break missingId;
      }

      // Not a lookup, so it cannot trigger the missing-view path. A root of another type throws a
      // ClassCastException here, after constraint_view has been found but before empty_view is
      // checked.
      CoordinatorLayout coordView = (CoordinatorLayout) rootView;

      id = R.id.empty_view;
      TextView emptyView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // If fab and recycler_view were both absent, the exception would name fab, because it is
      // checked first.
      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.task_date;
      TextView taskDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskDate == null) {
        break missingId;
      }

      id = R.id.task_list;
      RelativeLayout taskList = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = R.id.tasks_finished;
      TextView tasksFinished = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tasksFinished == null) {
        break missingId;
      }

      // All six lookups succeeded. The root is cast once more for the rootView field.
      return new FragmentItemListAllBinding((CoordinatorLayout) rootView, constraintView, coordView,
          emptyView, fab, recyclerView, taskDate, taskList, tasksFinished);
    }
    // Reached only through a break. The int ID is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
