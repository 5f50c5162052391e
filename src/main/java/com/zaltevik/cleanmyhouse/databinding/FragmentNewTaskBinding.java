/*
 * Binds the fragment_new_task form layout, rooted at a CoordinatorLayout. Most children are
 * exposed as typed views. Two included sub-layouts are exposed as nested binding objects, and
 * line0 may be null. inflate builds the tree and passes the root to bind. bind checks each
 * required child in a fixed order, breaks to a shared error path at the first one absent, and
 * otherwise passes every result to the private constructor. The root object fills both rootView
 * and coordView.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

public final class FragmentNewTaskBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final TextView categoryLabel;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView circle;

  @NonNull
  public final TextView completionText;

  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final ImageButton dateCancel;

  @NonNull
  public final ImageButton dateIcon;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Holds a binding for the included repeat-frequency section, not a raw view. Its own fields give
   * access to that section's children.
   */
  @NonNull
  public final FragmentRepeatFrequencyBinding fragmentRepeatFrequency;

  /**
   * Also a nested binding, built from the included repeat-time section's root.
   */
  @NonNull
  public final FragmentRepeatTimeBinding fragmentRepeatTime;

  /**
   * The only field that may be null: bind stores whatever the lookup returns, so callers must
   * check it before use.
   */
  @Nullable
  public final TextView line0;

  @NonNull
  public final TextView line1;

  @NonNull
  public final View lineFinished;

  @NonNull
  public final TextView repeatText;

  @NonNull
  public final TextView repeatTextTime;

  @NonNull
  public final CheckBox taskFinished;

  @NonNull
  public final FrameLayout taskFinishedFrame;

  @NonNull
  public final TextView taskFinishedLabel;

  @NonNull
  public final AutoCompleteTextView taskName;

  @NonNull
  public final TextView taskNameLabel;

  @NonNull
  public final RelativeLayout top;

  /**
   * Arguments are positional, and many share the TextView type. Swapping two of them in the call
   * from bind still compiles but wires fields to the wrong views, so keep both lists in the same
   * order.
   */
  private FragmentNewTaskBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottom, @NonNull TextView categoryLabel,
      @NonNull TextView categoryName, @NonNull TextView circle, @NonNull TextView completionText,
      @NonNull CoordinatorLayout coordView, @NonNull ImageButton dateCancel,
      @NonNull ImageButton dateIcon, @NonNull TextView dateLabel, @NonNull TextView dateValue,
      @NonNull FloatingActionButton fab,
      @NonNull FragmentRepeatFrequencyBinding fragmentRepeatFrequency,
      @NonNull FragmentRepeatTimeBinding fragmentRepeatTime, @Nullable TextView line0,
      @NonNull TextView line1, @NonNull View lineFinished, @NonNull TextView repeatText,
      @NonNull TextView repeatTextTime, @NonNull CheckBox taskFinished,
      @NonNull FrameLayout taskFinishedFrame, @NonNull TextView taskFinishedLabel,
      @NonNull AutoCompleteTextView taskName, @NonNull TextView taskNameLabel,
      @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.categoryLabel = categoryLabel;
    this.categoryName = categoryName;
    this.circle = circle;
    this.completionText = completionText;
    this.coordView = coordView;
    this.dateCancel = dateCancel;
    this.dateIcon = dateIcon;
    this.dateLabel = dateLabel;
    this.dateValue = dateValue;
    this.fab = fab;
    this.fragmentRepeatFrequency = fragmentRepeatFrequency;
    this.fragmentRepeatTime = fragmentRepeatTime;
    this.line0 = line0;
    this.line1 = line1;
    this.lineFinished = lineFinished;
    this.repeatText = repeatText;
    this.repeatTextTime = repeatTextTime;
    this.taskFinished = taskFinished;
    this.taskFinishedFrame = taskFinishedFrame;
    this.taskFinishedLabel = taskFinishedLabel;
    this.taskName = taskName;
    this.taskNameLabel = taskNameLabel;
    this.top = top;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params only. addView below runs when attachToParent is
    // true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_new_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewTaskBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookup order decides which view is reported when several are absent. The order matches the
      // constructor's parameter order, starting with bottom and ending with top.
      id = com.zaltevik.cleanmyhouse.R.id.bottom;
      RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.category_label;
      TextView categoryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.category_name;
      TextView categoryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.circle;
      TextView circle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.completion_text;
      TextView completionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completionText == null) {
        break missingId;
      }

      // This cast comes after five lookups, so a missing bottom, category_label, category_name,
      // circle or completion_text is reported before a wrong root type raises ClassCastException.
      CoordinatorLayout coordView = (CoordinatorLayout) rootView;

      id = com.zaltevik.cleanmyhouse.R.id.date_cancel;
      ImageButton dateCancel = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dateCancel == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.date_icon;
      ImageButton dateIcon = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (dateIcon == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.date_label;
      TextView dateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.date_value;
      TextView dateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.fragment_repeat_frequency;
      // Only the include's root view is located here. The cast-free lookup just confirms the ID
      // exists before the nested binding is built from it.
      View fragmentRepeatFrequency = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRepeatFrequency == null) {
        break missingId;
      }
      // The included view is handed to that layout's own binding class, which resolves the
      // section's children.
      FragmentRepeatFrequencyBinding binding_fragmentRepeatFrequency = FragmentRepeatFrequencyBinding.bind(fragmentRepeatFrequency);

      id = com.zaltevik.cleanmyhouse.R.id.fragment_repeat_time;
      View fragmentRepeatTime = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRepeatTime == null) {
        break missingId;
      }
      // As with the frequency section, the nested binding is built only after the include's root
      // is found.
      FragmentRepeatTimeBinding binding_fragmentRepeatTime = FragmentRepeatTimeBinding.bind(fragmentRepeatTime);

      // Optional view: may be null.
      TextView line0 = (TextView) ViewBindings.findChildViewById(rootView,
          com.zaltevik.cleanmyhouse.R.id.line0);

      id = com.zaltevik.cleanmyhouse.R.id.line1;
      TextView line1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.line_finished;
      // lineFinished, like line in the menu row, is kept as a plain View. Only the ID's presence
      // is checked.
      View lineFinished = ViewBindings.findChildViewById(rootView, id);
      if (lineFinished == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.repeat_text;
      TextView repeatText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repeatText == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.repeat_text_time;
      TextView repeatTextTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repeatTextTime == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_finished;
      CheckBox taskFinished = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (taskFinished == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_finished_frame;
      FrameLayout taskFinishedFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskFinishedFrame == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_finished_label;
      TextView taskFinishedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskFinishedLabel == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_name;
      // Cast to AutoCompleteTextView rather than TextView, so the layout must declare that widget
      // type or the cast throws ClassCastException.
      AutoCompleteTextView taskName = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.task_name_label;
      TextView taskNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskNameLabel == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.top;
      RelativeLayout top = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The root cast here repeats the one
      // assigned to coordView, so both fields get the same object.
      return new FragmentNewTaskBinding((CoordinatorLayout) rootView, bottom, categoryLabel,
          categoryName, circle, completionText, coordView, dateCancel, dateIcon, dateLabel,
          dateValue, fab, binding_fragmentRepeatFrequency, binding_fragmentRepeatTime, line0, line1,
          lineFinished, repeatText, repeatTextTime, taskFinished, taskFinishedFrame,
          taskFinishedLabel, taskName, taskNameLabel, top);
    }
    // For example, "com.zaltevik.cleanmyhouse:id/top" if only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
