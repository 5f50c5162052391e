/*
 * Binds R.layout.fragment_date_picker_title, whose root is a single TextView; getRoot and
 * datePickerTitle return that same view. bind does no id lookup at all, only a null check and a
 * cast.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentDatePickerTitleBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView datePickerTitle;

  private FragmentDatePickerTitleBinding(@NonNull TextView rootView,
      @NonNull TextView datePickerTitle) {
    this.rootView = rootView;
    this.datePickerTitle = datePickerTitle;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDatePickerTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDatePickerTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_picker_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDatePickerTitleBinding bind(@NonNull View rootView) {
    // With no child lookup, this check is the only thing that reports a null root, and its message
    // names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView datePickerTitle = (TextView) rootView;

    return new FragmentDatePickerTitleBinding((TextView) rootView, datePickerTitle);
  }
}
