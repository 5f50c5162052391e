/*
 * Holds direct references to the views of the repeat-frequency layout so callers can reach them
 * without their own ID lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds each required child by ID and throws a NullPointerException naming the first
 * one that is absent; if all are found, it passes them to the private constructor. Because bind is
 * the only caller of that constructor, every public view field of an instance is non-null, and
 * fragmentRepeatFrequency is the same object that getRoot returns.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

/**
 * {@link ViewBinding} implementation for {@link R.layout#fragment_repeat_frequency}.
 */
public final class FragmentRepeatFrequencyBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that was passed to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkboxFri;

  @NonNull
  public final CheckBox checkboxMon;

  @NonNull
  public final CheckBox checkboxSat;

  @NonNull
  public final CheckBox checkboxSun;

  @NonNull
  public final CheckBox checkboxThu;

  @NonNull
  public final CheckBox checkboxTue;

  @NonNull
  public final CheckBox checkboxWed;

  /**
   * Not found by a child lookup: bind assigns the root view itself here, so this field and getRoot
   * always refer to one object.
   */
  @NonNull
  public final RelativeLayout fragmentRepeatFrequency;

  @NonNull
  public final LinearLayout layoutRepeatValue;

  @NonNull
  public final TextView line2;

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
  public final AppCompatSpinner repeatValue;

  private FragmentRepeatFrequencyBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxFri, @NonNull CheckBox checkboxMon, @NonNull CheckBox checkboxSat,
      @NonNull CheckBox checkboxSun, @NonNull CheckBox checkboxThu, @NonNull CheckBox checkboxTue,
      @NonNull CheckBox checkboxWed, @NonNull RelativeLayout fragmentRepeatFrequency,
      @NonNull LinearLayout layoutRepeatValue, @NonNull TextView line2,
      @NonNull ImageButton minusOne, @NonNull EditText noOfDays, @NonNull ImageButton plusOne,
      @NonNull ImageButton repeatIcon, @NonNull TextView repeatLabel, @NonNull View repeatLine,
      @NonNull AppCompatSpinner repeatValue) {
    this.rootView = rootView;
    this.checkboxFri = checkboxFri;
    this.checkboxMon = checkboxMon;
    this.checkboxSat = checkboxSat;
    this.checkboxSun = checkboxSun;
    this.checkboxThu = checkboxThu;
    this.checkboxTue = checkboxTue;
    this.checkboxWed = checkboxWed;
    this.fragmentRepeatFrequency = fragmentRepeatFrequency;
    this.layoutRepeatValue = layoutRepeatValue;
    this.line2 = line2;
    this.minusOne = minusOne;
    this.noOfDays = noOfDays;
    this.plusOne = plusOne;
    this.repeatIcon = repeatIcon;
    this.repeatLabel = repeatLabel;
    this.repeatLine = repeatLine;
    this.repeatValue = repeatValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeatFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate(inflater, null, false): with no parent the root gets no
    // parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeatFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the returned view the layout's own root rather than
    // the parent, which bind needs. A non-null parent still supplies layout params, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.fragment_repeat_frequency, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly and
    // a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeatFrequencyBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the search, so a break leaves id holding exactly the ID
    // that was not found, and the code after the block reports it. Lookups run in this fixed
    // order, so if checkboxMon and line2 are both missing, only checkboxMon is named.
    missingId: {
      id = R.id.checkboxFri;
      CheckBox checkboxFri = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFri == null) {
        break missingId;
      }

      id = R.id.checkboxMon;
      CheckBox checkboxMon = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMon == null) {
        break missingId;
      }

      id = R.id.checkboxSat;
      CheckBox checkboxSat = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSat == null) {
        break missingId;
      }

      id = R.id.checkboxSun;
      CheckBox checkboxSun = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSun == null) {
        break missingId;
      }

      id = R.id.checkboxThu;
      CheckBox checkboxThu = ViewBindings.findChildViewById(rootView, id);
      if (checkboxThu == null) {
        break missingId;
      }

      id = R.id.checkboxTue;
      CheckBox checkboxTue = ViewBindings.findChildViewById(rootView, id);
      if (checkboxTue == null) {
        break missingId;
      }

      id = R.id.checkboxWed;
      CheckBox checkboxWed = ViewBindings.findChildViewById(rootView, id);
      if (checkboxWed == null) {
        break missingId;
      }

      // This cast throws ClassCastException if bind is given a root that is not a RelativeLayout.
      // Because id is not assigned before it, the root never triggers the missing-view path.
      RelativeLayout fragmentRepeatFrequency = (RelativeLayout) rootView;

      id = R.id.layout_repeat_value;
      LinearLayout layoutRepeatValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatValue == null) {
        break missingId;
      }

      id = R.id.line2;
      TextView line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.minus_one;
      ImageButton minusOne = ViewBindings.findChildViewById(rootView, id);
      if (minusOne == null) {
        break missingId;
      }

      id = R.id.no_of_days;
      EditText noOfDays = ViewBindings.findChildViewById(rootView, id);
      if (noOfDays == null) {
        break missingId;
      }

      id = R.id.plus_one;
      ImageButton plusOne = ViewBindings.findChildViewById(rootView, id);
      if (plusOne == null) {
        break missingId;
      }

      id = R.id.repeat_icon;
      ImageButton repeatIcon = ViewBindings.findChildViewById(rootView, id);
      if (repeatIcon == null) {
        break missingId;
      }

      id = R.id.repeat_label;
      TextView repeatLabel = ViewBindings.findChildViewById(rootView, id);
      if (repeatLabel == null) {
        break missingId;
      }

      id = R.id.repeat_line;
      View repeatLine = ViewBindings.findChildViewById(rootView, id);
      if (repeatLine == null) {
        break missingId;
      }

      id = R.id.repeat_value;
      AppCompatSpinner repeatValue = ViewBindings.findChildViewById(rootView, id);
      if (repeatValue == null) {
        break missingId;
      }

      // Reached only when no lookup failed. rootView is passed twice, once as the private root and
      // once as fragmentRepeatFrequency.
      return new FragmentRepeatFrequencyBinding((RelativeLayout) rootView, checkboxFri,
          checkboxMon, checkboxSat, checkboxSun, checkboxThu, checkboxTue, checkboxWed,
          fragmentRepeatFrequency, layoutRepeatValue, line2, minusOne, noOfDays, plusOne,
          repeatIcon, repeatLabel, repeatLine, repeatValue);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message
    // identifies the view by its layout ID instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
