/*
 * Binds the fragment_holiday layout, which has no child views to look up: the only field,
 * activityHoliday, is the root RelativeLayout itself. Inflation follows the same path as the other
 * bindings: inflate detached, optionally add to a parent, then call bind.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaltevik.cleanmyhouse.R;

/**
 * A view binding object for the resource 'fragment_holiday.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentHolidayBinding implements ViewBinding {
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityHoliday;

  private FragmentHolidayBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityHoliday) {
    this.rootView = rootView;
    this.activityHoliday = activityHoliday;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHolidayBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass both casts silently and produce a binding
    // whose fields are null, since nothing else here dereferences it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and activityHoliday are the same object. A root that is not a RelativeLayout fails
    // here with a ClassCastException.
    RelativeLayout activityHoliday = (RelativeLayout) rootView;
    return new FragmentHolidayBinding((RelativeLayout) rootView, activityHoliday);
  }
}
