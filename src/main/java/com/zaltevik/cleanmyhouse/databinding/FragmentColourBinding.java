/*
 * Binds R.layout.fragment_colour, a FrameLayout root that also serves as circleColourFrame and
 * holds one required TextView, circleColourValue. inflate builds the tree, and bind resolves the
 * TextView before the constructor stores it alongside the root, which is passed twice.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

@SuppressWarnings("NullableProblems")
public final class FragmentColourBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout circleColourFrame;

  @NonNull
  public final TextView circleColourValue;

  private FragmentColourBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout circleColourFrame, @NonNull TextView circleColourValue) {
    this.rootView = rootView;
    this.circleColourFrame = circleColourFrame;
    this.circleColourValue = circleColourValue;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root; when attachToParent is true it is added with
   * parent.addView, so parent must then be non-null.
   */
  @NonNull
  public static FragmentColourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_colour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast is done before the lookup, so a root that is not a FrameLayout throws
   * ClassCastException even when circle_colour_value exists.
   */
  @NonNull
  public static FragmentColourBinding bind(@NonNull View rootView) {
    // The root layout itself is the colour frame.
    FrameLayout circleColourFrame = (FrameLayout) rootView;

    int id = R.id.circle_colour_value;
    TextView circleColourValue = (TextView) ViewBindings.findChildViewById(rootView, id);
    // With only one required view, no labelled block is needed; the throw happens inline with the
    // same message format, ending in com.zaltevik.cleanmyhouse:id/circle_colour_value.
    if (circleColourValue == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new FragmentColourBinding((FrameLayout) rootView, circleColourFrame, circleColourValue);
  }
}
