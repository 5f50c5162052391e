/*
 * Holds typed references to the time-of-day layout's views: four checkboxes, two labels and an
 * icon button, plus the root. The inflate overloads build the tree and hand it to bind. bind looks
 * up each child in a fixed order and throws a NullPointerException naming the first missing ID;
 * otherwise it calls the private constructor. Because of this, every public view field of an
 * instance is non-null.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

/**
 * {@link ViewBinding} implementation for {@link R.layout#fragment_repeat_time}.
 */
public final class FragmentRepeatTimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkboxAfternoon;

  @NonNull
  public final CheckBox checkboxAnytime;

  @NonNull
  public final CheckBox checkboxEvening;

  @NonNull
  public final CheckBox checkboxMorning;

  /**
   * Set by bind to the root view itself, so it is identical to what getRoot returns.
   */
  @NonNull
  public final RelativeLayout fragmentTimeOfDay;

  @NonNull
  public final TextView line3;

  @NonNull
  public final ImageButton timeIcon;

  @NonNull
  public final TextView timeOfDayLabel;

  /**
   * Only bind calls this, after all seven child lookups succeed.
   */
  private FragmentRepeatTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkboxAfternoon, @NonNull CheckBox checkboxAnytime,
      @NonNull CheckBox checkboxEvening, @NonNull CheckBox checkboxMorning,
      @NonNull RelativeLayout fragmentTimeOfDay, @NonNull TextView line3,
      @NonNull ImageButton timeIcon, @NonNull TextView timeOfDayLabel) {
    this.rootView = rootView;
    this.checkboxAfternoon = checkboxAfternoon;
    this.checkboxAnytime = checkboxAnytime;
    this.checkboxEvening = checkboxEvening;
    this.checkboxMorning = checkboxMorning;
    this.fragmentTimeOfDay = fragmentTimeOfDay;
    this.line3 = line3;
    this.timeIcon = timeIcon;
    this.timeOfDayLabel = timeOfDayLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepeatTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepeatTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that root stays the layout's own RelativeLayout; passing
    // a null parent while attachToParent is true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_repeat_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepeatTimeBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search so that, after a break, it names the view that was not
    // found. The first missing view in this order is the one reported.
    missingId: {
      id = R.id.checkboxAfternoon;
      CheckBox checkboxAfternoon = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAfternoon == null) {
        break missingId;
      }

      id = R.id.checkboxAnytime;
      CheckBox checkboxAnytime = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAnytime == null) {
        break missingId;
      }

      id = R.id.checkboxEvening;
      CheckBox checkboxEvening = ViewBindings.findChildViewById(rootView, id);
      if (checkboxEvening == null) {
        break missingId;
      }

      id = R.id.checkboxMorning;
      CheckBox checkboxMorning = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMorning == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a RelativeLayout; bind runs this cast
      // only after the four checkboxes have been found.
      RelativeLayout fragmentTimeOfDay = (RelativeLayout) rootView;

      id = R.id.line3;
      TextView line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.time_icon;
      ImageButton timeIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeIcon == null) {
        break missingId;
      }

      id = R.id.timeOfDayLabel;
      TextView timeOfDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeOfDayLabel == null) {
        break missingId;
      }

      return new FragmentRepeatTimeBinding((RelativeLayout) rootView, checkboxAfternoon,
          checkboxAnytime, checkboxEvening, checkboxMorning, fragmentTimeOfDay, line3, timeIcon,
          timeOfDayLabel);
    }
    // Turns the ID into its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
