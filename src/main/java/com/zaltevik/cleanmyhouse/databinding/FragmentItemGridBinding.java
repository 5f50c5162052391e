/*
 * Binds the fragment_item_grid layout: a LinearLayout root holding a TextView and a GridView.
 * These are found under the framework IDs android.R.id.empty and android.R.id.list rather than
 * app-defined IDs. bind finds both beneath the root and throws a NullPointerException naming
 * whichever is missing first. The inflate overloads inflate detached before delegating to bind.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

/**
 * A view binding object for the resource 'fragment_item_grid.xml'.
 * The job of this class is to provide access to views inside the layout.
 */
public final class FragmentItemGridBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final GridView list;

  private FragmentItemGridBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView empty,
      @NonNull GridView list) {
    this.rootView = rootView;
    this.empty = empty;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params during inflation. Attaching happens
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_item_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemGridBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // A framework ID, so on failure getResourceName reports it under the android package rather
      // than the app's own.
      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      GridView list = (GridView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Both lookups have succeeded by this point. The root must still be a LinearLayout, or this
      // cast throws a ClassCastException.
      return new FragmentItemGridBinding((LinearLayout) rootView, empty, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
