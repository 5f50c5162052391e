/*
 * Binds the add/edit category layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_add_edit_category and hands its root to bind. bind looks up each child by id,
 * casts it and passes them all to the private constructor, so a binding exists only after that
 * lookup has finished. The code and name labels are stored even when absent and so may be null.
 * The root must be a ScrollView, and it is held both as rootView and as the public scrollView
 * field; all fields are final, so a binding stays tied to the one tree it was built from.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

@SuppressWarnings("NullableProblems")
public final class FragmentAddEditCategoryBinding {
  /**
   * The top of the inflated tree, returned by getRoot; it is the same object as scrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView categoryCodeLabel;

  @NonNull
  public final View categoryCodeValue;

  @NonNull
  public final TextView categoryFinishedTaskLabel;

  @NonNull
  public final TextView categoryFinishedTaskValue;

  @NonNull
  public final TextView categoryNameLabel;

  @NonNull
  public final View categoryNameValue;

  @NonNull
  public final TextView categoryTaskLabel;

  @NonNull
  public final TextView categoryTaskValue;

  @NonNull
  public final FrameLayout circleColourFrame;

  @NonNull
  public final TextView circleColourLabel;

  @NonNull
  public final TextView circleColourValue;

  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final View frame;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so that only bind can build a binding, after its lookups; each argument is stored as
   * given, with no checks of its own.
   */
  private FragmentAddEditCategoryBinding(@NonNull ScrollView rootView,
      @NonNull TextView categoryCodeLabel, @NonNull View categoryCodeValue,
      @NonNull TextView categoryFinishedTaskLabel, @NonNull TextView categoryFinishedTaskValue,
      @NonNull TextView categoryNameLabel, @NonNull View categoryNameValue,
      @NonNull TextView categoryTaskLabel, @NonNull TextView categoryTaskValue,
      @NonNull FrameLayout circleColourFrame, @NonNull TextView circleColourLabel,
      @NonNull TextView circleColourValue, @NonNull CoordinatorLayout coordView,
      @NonNull FloatingActionButton fab, @NonNull View frame, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.categoryCodeLabel = categoryCodeLabel;
    this.categoryCodeValue = categoryCodeValue;
    this.categoryFinishedTaskLabel = categoryFinishedTaskLabel;
    this.categoryFinishedTaskValue = categoryFinishedTaskValue;
    this.categoryNameLabel = categoryNameLabel;
    this.categoryNameValue = categoryNameValue;
    this.categoryTaskLabel = categoryTaskLabel;
    this.categoryTaskValue = categoryTaskValue;
    this.circleColourFrame = circleColourFrame;
    this.circleColourLabel = circleColourLabel;
    this.circleColourValue = circleColourValue;
    this.coordView = coordView;
    this.fab = fab;
    this.frame = frame;
    this.scrollView = scrollView;
  }

  /**
   * Returns the ScrollView this binding was built from, the same object on every call.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to one.
   */
  @NonNull
  public static FragmentAddEditCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToParent false, so the parent only supplies layout params, then adds the
   * root by hand when asked. A true flag needs a non-null parent, since parent.addView is called
   * on it directly. bind then runs, so a layout lacking a required id throws here.
   */
  @NonNull
  public static FragmentAddEditCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_edit_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child id in a fixed order and stores the current id in id before each lookup, so
   * a break leaves id naming the first required view not found. The casts throw ClassCastException
   * if a view with the right id has another type.
   */
  @NonNull
  public static FragmentAddEditCategoryBinding bind(@NonNull View rootView) {
    // The label views are optional; every other view must be present.
    int id;
    missingId: {
      // Not null-checked, like the name label, so this field can hold null; the finished-task,
      // task and circle-colour labels below are required and break out when missing.
      id = R.id.category_code_label;
      TextView categoryCodeLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.category_code_value;
      View categoryCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (categoryCodeValue == null) {
        break missingId;
      }

      id = R.id.category_finished_task_label;
      TextView categoryFinishedTaskLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryFinishedTaskLabel == null) {
        break missingId;
      }

      id = R.id.category_finished_task_value;
      TextView categoryFinishedTaskValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryFinishedTaskValue == null) {
        break missingId;
      }

      id = R.id.category_name_label;
      TextView categoryNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);

      id = R.id.category_name_value;
      View categoryNameValue = ViewBindings.findChildViewById(rootView, id);
      if (categoryNameValue == null) {
        break missingId;
      }

      id = R.id.category_task_label;
      TextView categoryTaskLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryTaskLabel == null) {
        break missingId;
      }

      id = R.id.category_task_value;
      TextView categoryTaskValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryTaskValue == null) {
        break missingId;
      }

      id = R.id.circle_colour_frame;
      FrameLayout circleColourFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (circleColourFrame == null) {
        break missingId;
      }

      id = R.id.circle_colour_label;
      TextView circleColourLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (circleColourLabel == null) {
        break missingId;
      }

      id = R.id.circle_colour_value;
      TextView circleColourValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (circleColourValue == null) {
        break missingId;
      }

      id = R.id.coord_view;
      CoordinatorLayout coordView = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.frame;
      View frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The root doubles as the scrollView field; a root of another type fails this cast, after
      // every lookup has succeeded, rather than the missing-id check.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentAddEditCategoryBinding((ScrollView) rootView, categoryCodeLabel,
          categoryCodeValue, categoryFinishedTaskLabel, categoryFinishedTaskValue, categoryNameLabel,
          categoryNameValue, categoryTaskLabel, categoryTaskValue, circleColourFrame,
          circleColourLabel, circleColourValue, coordView, fab, frame, scrollView);
    }
    // Reached only through a break. For a missing fab the message ends in a name like
    // com.zaltevik.cleanmyhouse:id/fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
