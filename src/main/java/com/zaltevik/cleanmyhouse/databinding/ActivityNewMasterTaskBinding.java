/*
 * Binds the activity_new_master_task layout to typed fields, so callers reach its views without
 * looking each one up again. Both inflate methods end in bind, and a caller may also pass an
 * already inflated root to bind directly. bind looks up each required child under the root in a
 * fixed order and throws on the first one it cannot find, so every non-null field of a returned
 * instance is set. contentWrapper is the one child lookup allowed to come back null, and coordView
 * is the root itself rather than a child.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zaltevik.cleanmyhouse.R;

/**
 * Every field is final and set once by the private constructor, so an instance holds the views
 * bind found at that moment. Instances come only from bind or inflate.
 */
public final class ActivityNewMasterTaskBinding implements ViewBinding {
  /**
   * The root passed to bind and returned by getRoot; it is the same object as coordView.
   */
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

  /**
   * Null whenever bind finds no view with the content_wrapper id, so callers must check it before
   * use, unlike the other child fields here.
   */
  @Nullable
  public final LinearLayout contentWrapper;

  /**
   * Not a child lookup: bind sets this to the root view cast to CoordinatorLayout, so it and
   * getRoot() return one object.
   */
  @NonNull
  public final CoordinatorLayout coordView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final LinearLayout layoutRepeatValue;

  /**
   * Typed as a plain View, as are line2 and repeatLine, so bind accepts any view class with these
   * ids without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final ImageButton minusOne;

  @NonNull
  public final EditText noOfDays;

  @NonNull
  public final ImageButton plusOne;

  @NonNull
  public final ImageButton repeatIcon;

  @NonNull
  public final TextView repeatLabel;

  @NonNull
  public final View repeatLine;

  @NonNull
  public final TextView repeatText;

  @NonNull
  public final AppCompatSpinner repeatValue;

  @NonNull
  public final CheckBox taskHidden;

  @NonNull
  public final FrameLayout taskHiddenFrame;

  @NonNull
  public final TextView taskHiddenLabel;

  @NonNull
  public final EditText taskName;

  @NonNull
  public final TextView taskNameLabel;

  @NonNull
  public final RelativeLayout top;

  private ActivityNewMasterTaskBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottom, @NonNull TextView categoryLabel,
      @NonNull TextView categoryName, @NonNull TextView circle,
      @Nullable LinearLayout contentWrapper, @NonNull CoordinatorLayout coordView,
      @NonNull FloatingActionButton fab, @NonNull LinearLayout layoutRepeatValue,
      @NonNull View line1, @NonNull View line2, @NonNull ImageButton minusOne,
      @NonNull EditText noOfDays, @NonNull ImageButton plusOne, @NonNull ImageButton repeatIcon,
      @NonNull TextView repeatLabel, @NonNull View repeatLine, @NonNull TextView repeatText,
      @NonNull AppCompatSpinner repeatValue, @NonNull CheckBox taskHidden,
      @NonNull FrameLayout taskHiddenFrame, @NonNull TextView taskHiddenLabel,
      @NonNull EditText taskName, @NonNull TextView taskNameLabel, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.categoryLabel = categoryLabel;
    this.categoryName = categoryName;
    this.circle = circle;
    this.contentWrapper = contentWrapper;
    this.coordView = coordView;
    this.fab = fab;
    this.layoutRepeatValue = layoutRepeatValue;
    this.line1 = line1;
    this.line2 = line2;
    this.minusOne = minusOne;
    this.noOfDays = noOfDays;
    this.plusOne = plusOne;
    this.repeatIcon = repeatIcon;
    this.repeatLabel = repeatLabel;
    this.repeatLine = repeatLine;
    this.repeatText = repeatText;
    this.repeatValue = repeatValue;
    this.taskHidden = taskHidden;
    this.taskHiddenFrame = taskHiddenFrame;
    this.taskHiddenLabel = taskHiddenLabel;
    this.taskName = taskName;
    this.taskNameLabel = taskNameLabel;
    this.top = top;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewMasterTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root is built without layout params from a parent and
    // is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewMasterTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is true, so the inflater returns
    // the layout's own root for bind rather than the parent. A parent, when given, still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_new_master_task, parent, false);
    if (attachToParent) {
      // Attaching is done here instead. attachToParent true with a null parent throws
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewMasterTaskBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block to the throw below, so lookups stop at the first
    // missing view and only that one is reported. For example, with both top and bottom absent the
    // message names bottom, because bottom is checked first.
    missingId: {
      id = R.id.bottom;
      // Each cast assumes the view with this id has the named class. A view of a different class
      // throws ClassCastException instead of the missing-view exception.
      RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.category_label;
      TextView categoryLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.category_name;
      TextView categoryName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.circle;
      TextView circle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      // Optional view, may be null.
      LinearLayout contentWrapper = (LinearLayout) ViewBindings.findChildViewById(rootView,
          R.id.content_wrapper);

      // The root itself, not a lookup. If the root is not a CoordinatorLayout, this cast throws
      // ClassCastException before fab and the later views are checked.
      CoordinatorLayout coordView = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.layout_repeat_value;
      LinearLayout layoutRepeatValue = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatValue == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.minus_one;
      ImageButton minusOne = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (minusOne == null) {
        break missingId;
      }

      id = R.id.no_of_days;
      EditText noOfDays = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (noOfDays == null) {
        break missingId;
      }

      id = R.id.plus_one;
      ImageButton plusOne = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (plusOne == null) {
        break missingId;
      }

      id = R.id.repeat_icon;
      ImageButton repeatIcon = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (repeatIcon == null) {
        break missingId;
      }

      id = R.id.repeat_label;
      TextView repeatLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repeatLabel == null) {
        break missingId;
      }

      id = R.id.repeat_line;
      View repeatLine = ViewBindings.findChildViewById(rootView, id);
      if (repeatLine == null) {
        break missingId;
      }

      id = R.id.repeat_text;
      TextView repeatText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repeatText == null) {
        break missingId;
      }

      id = R.id.repeat_value;
      AppCompatSpinner repeatValue = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
      if (repeatValue == null) {
        break missingId;
      }

      id = R.id.task_hidden;
      CheckBox taskHidden = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (taskHidden == null) {
        break missingId;
      }

      id = R.id.task_hidden_frame;
      FrameLayout taskHiddenFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (taskHiddenFrame == null) {
        break missingId;
      }

      id = R.id.task_hidden_label;
      TextView taskHiddenLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskHiddenLabel == null) {
        break missingId;
      }

      id = R.id.task_name;
      EditText taskName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.task_name_label;
      TextView taskNameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (taskNameLabel == null) {
        break missingId;
      }

      id = R.id.top;
      RelativeLayout top = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (top == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The root is cast again and passed as
      // rootView, while the earlier cast goes in as coordView, so both fields hold the same
      // object.
      return new ActivityNewMasterTaskBinding((CoordinatorLayout) rootView, bottom, categoryLabel,
          categoryName, circle, contentWrapper, coordView, fab, layoutRepeatValue, line1, line2,
          minusOne, noOfDays, plusOne, repeatIcon, repeatLabel, repeatLine, repeatText, repeatValue,
          taskHidden, taskHiddenFrame, taskHiddenLabel, taskName, taskNameLabel, top);
    }
    // The message carries the full resource name. For example, a missing fab gives "Missing
    // required view with ID: com.zaltevik.cleanmyhouse:id/fab".
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
