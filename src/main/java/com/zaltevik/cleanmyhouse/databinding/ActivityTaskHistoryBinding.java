/*
 * Binds the activity_task_history layout, whose root is a CoordinatorLayout, to typed fields for
 * its eight required child views. Both inflate methods end in bind. bind checks the children in a
 * fixed order and throws, naming the first missing one, so every field of a returned instance is
 * set. coordView is the root itself, not a child.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

public final class ActivityTaskHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Kept as a plain View with no cast, so bind accepts any view class carrying the anchor_view id.
   */
  @NonNull
  public final View anchorView;

  @NonNull
  public final TextView circle;

  @NonNull
  public final FrameLayout circleFrame;

  @NonNull
  public final TextView completedValue;

  /**
   * Same object as rootView, so getRoot() and coordView are interchangeable.
   */
  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Required here: bind throws if it is missing, so it is never null. The app bar bindings in this
   * package keep a fragment_container field that may be null.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final RelativeLayout top;

  private ActivityTaskHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View anchorView, @NonNull TextView circle, @NonNull FrameLayout circleFrame,
      @NonNull TextView completedValue, @NonNull CoordinatorLayout coordView,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout fragmentContainer,
      @NonNull TextView nameLabel, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.anchorView = anchorView;
    this.circle = circle;
    this.circleFrame = circleFrame;
    this.completedValue = completedValue;
    this.coordView = coordView;
    this.fab = fab;
    this.fragmentContainer = fragmentContainer;
    this.nameLabel = nameLabel;
    this.top = top;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTaskHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTaskHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, so the inflater returns the layout's own
    // root for bind. A parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_task_history, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTaskHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run in this order: anchor_view, circle, circle_frame, completed_value, fab,
    // fragment_container, name_label, top. The first null in that order ends the block and is the
    // one reported.
    missingId: {
      id = R.id.anchor_view;
      View anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.circle;
      TextView circle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.circle_frame;
      FrameLayout circleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (circleFrame == null) {
        break missingId;
      }

      id = R.id.completed_value;
      TextView completedValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completedValue == null) {
        break missingId;
      }

      // A cast of the root, not a lookup. A root that is not a CoordinatorLayout throws
      // ClassCastException once the four earlier children have been found.
      CoordinatorLayout coordView = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. rootView and coordView are passed the same
      // object.
      return new ActivityTaskHistoryBinding((CoordinatorLayout) rootView, anchorView, circle,
          circleFrame, completedValue, coordView, fab, fragmentContainer, nameLabel, top);
    }
    // For example, a missing fragment_container gives "Missing required view with ID:
    // com.zaltevik.cleanmyhouse:id/fragment_container".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
