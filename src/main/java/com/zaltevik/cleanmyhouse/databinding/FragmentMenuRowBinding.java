/*
 * Binds the fragment_menu_row layout: a RelativeLayout root holding a line view and a TextView.
 * inflate builds the tree and passes the root to bind. bind checks line, then menu_name, and
 * returns a binding or throws naming the first child absent.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentMenuRowBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the layout may use any widget for this ID.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView menuName;

  private FragmentMenuRowBinding(@NonNull RelativeLayout rootView, @NonNull View line,
      @NonNull TextView menuName) {
    this.rootView = rootView;
    this.line = line;
    this.menuName = menuName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; it receives the view below when attachToParent is true, so
    // it must then be non-null.
    View root = inflater.inflate(R.layout.fragment_menu_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = com.zaltevik.cleanmyhouse.R.id.line;
      // No cast is applied, so only the presence of this ID is checked, not the widget type.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.menu_name;
      TextView menuName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (menuName == null) {
        break missingId;
      }

      // The root cast runs last, so a non-RelativeLayout root that still holds both children fails
      // with ClassCastException.
      return new FragmentMenuRowBinding((RelativeLayout) rootView, line, menuName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
