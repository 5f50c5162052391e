/*
 * Holds typed references to every view of the task-history edit layout: a ConstraintLayout root, a
 * bottom RelativeLayout, and date, time, note, minute and seconds groups made of labels, icon
 * buttons, value fields and minus/plus ImageButtons. inflate inflates the layout, optionally
 * attaches it, and passes the root to bind. bind resolves all seventeen children in a fixed order
 * and either returns a binding with every field set or throws, naming the first id it could not
 * find.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class ActivityEditTaskHistoryBinding {
  private final ConstraintLayout rootView;

  public final RelativeLayout bottom;

  public final ImageButton dateIcon;

  public final TextView dateLabel;

  /**
   * Unlike minuteValue, secondsValue and noteValue, this value is typed as TextView rather than
   * EditText.
   */
  public final TextView dateValue;

  public final TextView minuteLabel;

  public final ImageButton minuteMinusOne;

  public final ImageButton minutePlusOne;

  public final EditText minuteValue;

  public final ImageButton noteIcon;

  public final TextView noteLabel;

  public final EditText noteValue;

  public final ImageButton secondMinusOne;

  public final ImageButton secondPlusOne;

  public final TextView secondsLabel;

  public final EditText secondsValue;

  public final ImageButton timeIcon;

  public final TextView timeLabel;

  /**
   * The constructor only stores references; it is private, so instances come only from bind, which
   * has already checked that no argument is null.
   */
  private ActivityEditTaskHistoryBinding(ConstraintLayout rootView, RelativeLayout bottom,
      ImageButton dateIcon, TextView dateLabel, TextView dateValue, TextView minuteLabel,
      ImageButton minuteMinusOne, ImageButton minutePlusOne, EditText minuteValue,
      ImageButton noteIcon, TextView noteLabel, EditText noteValue, ImageButton secondMinusOne,
      ImageButton secondPlusOne, TextView secondsLabel, EditText secondsValue,
      ImageButton timeIcon, TextView timeLabel) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.dateIcon = dateIcon;
    this.dateLabel = dateLabel;
    this.dateValue = dateValue;
    this.minuteLabel = minuteLabel;
    this.minuteMinusOne = minuteMinusOne;
    this.minutePlusOne = minutePlusOne;
    this.minuteValue = minuteValue;
    this.noteIcon = noteIcon;
    this.noteLabel = noteLabel;
    this.noteValue = noteValue;
    this.secondMinusOne = secondMinusOne;
    this.secondPlusOne = secondPlusOne;
    this.secondsLabel = secondsLabel;
    this.secondsValue = secondsValue;
    this.timeIcon = timeIcon;
    this.timeLabel = timeLabel;
  }

  /**
   * Returns the same object as getRootView, widened to View; callers that need ConstraintLayout
   * methods use getRootView.
   */
  public View getRoot() {
    return getRootView();
  }

  public ConstraintLayout getRootView() {
    return rootView;
  }

  public static ActivityEditTaskHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEditTaskHistoryBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent with attach false, so parent only supplies layout params; attaching
    // is done by addView below, and attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_edit_task_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEditTaskHistoryBinding bind(View rootView) {
    // id tracks the lookup in progress: each step assigns it before searching, so a break out of
    // the labeled block leaves it holding exactly the id that returned null.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so if both R.id.bottom and
      // R.id.time_label are absent, only bottom is reported.
      id = R.id.bottom;
      RelativeLayout bottom = ViewBindings.findChildViewById(rootView, R.id.bottom);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.date_icon;
      ImageButton dateIcon = ViewBindings.findChildViewById(rootView, R.id.date_icon);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, R.id.date_label);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.date_value;
      TextView dateValue = ViewBindings.findChildViewById(rootView, R.id.date_value);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.minute_label;
      TextView minuteLabel = ViewBindings.findChildViewById(rootView, R.id.minute_label);
      if (minuteLabel == null) {
        break missingId;
      }

      id = R.id.minute_minus_one;
      ImageButton minuteMinusOne = ViewBindings.findChildViewById(rootView, R.id.minute_minus_one);
      if (minuteMinusOne == null) {
        break missingId;
      }

      id = R.id.minute_plus_one;
      ImageButton minutePlusOne = ViewBindings.findChildViewById(rootView, R.id.minute_plus_one);
      if (minutePlusOne == null) {
        break missingId;
      }

      id = R.id.minute_value;
      EditText minuteValue = ViewBindings.findChildViewById(rootView, R.id.minute_value);
      if (minuteValue == null) {
        break missingId;
      }

      id = R.id.note_icon;
      ImageButton noteIcon = ViewBindings.findChildViewById(rootView, R.id.note_icon);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.note_label;
      TextView noteLabel = ViewBindings.findChildViewById(rootView, R.id.note_label);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.note_value;
      EditText noteValue = ViewBindings.findChildViewById(rootView, R.id.note_value);
      if (noteValue == null) {
        break missingId;
      }

      id = R.id.second_minus_one;
      ImageButton secondMinusOne = ViewBindings.findChildViewById(rootView, R.id.second_minus_one);
      if (secondMinusOne == null) {
        break missingId;
      }

      id = R.id.second_plus_one;
      ImageButton secondPlusOne = ViewBindings.findChildViewById(rootView, R.id.second_plus_one);
      if (secondPlusOne == null) {
        break missingId;
      }

      id = R.id.seconds_label;
      TextView secondsLabel = ViewBindings.findChildViewById(rootView, R.id.seconds_label);
      if (secondsLabel == null) {
        break missingId;
      }

      id = R.id.seconds_value;
      EditText secondsValue = ViewBindings.findChildViewById(rootView, R.id.seconds_value);
      if (secondsValue == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageButton timeIcon = ViewBindings.findChildViewById(rootView, R.id.time_icon);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, R.id.time_label);
      if (timeLabel == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed, so a root of the wrong type that
      // still contains every child fails here with ClassCastException, while one missing a child
      // fails first with the missing-view exception.
      return new ActivityEditTaskHistoryBinding((ConstraintLayout) rootView, bottom, dateIcon, dateLabel, dateValue, minuteLabel, minuteMinusOne, minutePlusOne, minuteValue, noteIcon, noteLabel, noteValue, secondMinusOne, secondPlusOne, secondsLabel, secondsValue, timeIcon, timeLabel);
    }
    // For example, with R.id.date_label missing the message reads "Missing required view with ID:
    // com.zaltevik.cleanmyhouse:id/date_label".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
