/*
 * Binds the timer screen's views: a chronometer, the circle display and its frame, a floating
 * action button, note label and input, the task-name text, reset and save buttons, and a nested
 * top layout. The inflate overloads build the tree and pass it to bind. bind checks each required
 * child in order, throws a NullPointerException naming the first missing ID, and otherwise creates
 * the binding through the private constructor. Every view field of a returned instance is
 * non-null.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

/**
 * {@link ViewBinding} implementation for {@link R.layout#fragment_timer}.
 */
public final class FragmentTimerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView circle;

  @NonNull
  public final FrameLayout circleFrame;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final EditText noteValue;

  @NonNull
  public final TextView taskNameValue;

  @NonNull
  public final Chronometer timer;

  @NonNull
  public final Button timerReset;

  @NonNull
  public final Button timerSave;

  /**
   * A child found by its own ID, not the root: unlike the root-aliasing fields in the repeat
   * bindings, this is a separate RelativeLayout inside rootView.
   */
  @NonNull
  public final RelativeLayout top;

  /**
   * Reached only from bind once all ten child lookups have succeeded.
   */
  private FragmentTimerBinding(@NonNull RelativeLayout rootView, @NonNull TextView circle,
      @NonNull FrameLayout circleFrame, @NonNull FloatingActionButton fab,
      @NonNull TextView noteLabel, @NonNull EditText noteValue, @NonNull TextView taskNameValue,
      @NonNull Chronometer timer, @NonNull Button timerReset, @NonNull Button timerSave,
      @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.circle = circle;
    this.circleFrame = circleFrame;
    this.fab = fab;
    this.noteLabel = noteLabel;
    this.noteValue = noteValue;
    this.taskNameValue = taskNameValue;
    this.timer = timer;
    this.timerReset = timerReset;
    this.timerSave = timerSave;
    this.top = top;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and leaves it detached, as inflate(inflater, null, false)
    // does.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root; attaching happens
    // below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is written to id before its search, so a break leaves id pointing at the missing
    // view. Lookups follow field order, so with both fab and top missing, fab is the one reported.
    missingId: {
      id = R.id.circle;
      TextView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.circle_frame;
      FrameLayout circleFrame = ViewBindings.findChildViewById(rootView, id);
      if (circleFrame == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.note_label;
      TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.note_value;
      EditText noteValue = ViewBindings.findChildViewById(rootView, id);
      if (noteValue == null) {
        break missingId;
      }

      id = R.id.task_name_value;
      TextView taskNameValue = ViewBindings.findChildViewById(rootView, id);
      if (taskNameValue == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.timer_reset;
      Button timerReset = ViewBindings.findChildViewById(rootView, id);
      if (timerReset == null) {
        break missingId;
      }

      id = R.id.timer_save;
      Button timerSave = ViewBindings.findChildViewById(rootView, id);
      if (timerSave == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after all the
      // lookups have already succeeded.
      return new FragmentTimerBinding((RelativeLayout) rootView, circle, circleFrame, fab,
          noteLabel, noteValue, taskNameValue, timer, timerReset, timerSave, top);
    }
    // Resolves the failing ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
