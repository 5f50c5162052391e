/*
 * Binds R.layout.fragment_category_filter, a RelativeLayout holding clear and reset actions, a
 * ListView and a TextView for its empty state, all four required. inflate builds the tree, and
 * bind resolves each view in turn before the private constructor stores them.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentCategoryFilterBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView actionClear;

  @NonNull
  public final TextView actionReset;

  /**
   * Found through the platform id android.R.id.empty rather than an app id, as is list, so a
   * missing one is reported as android:id/empty.
   */
  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView list;

  private FragmentCategoryFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView actionClear, @NonNull TextView actionReset, @NonNull TextView empty,
      @NonNull ListView list) {
    this.rootView = rootView;
    this.actionClear = actionClear;
    this.actionReset = actionReset;
    this.empty = empty;
    this.list = list;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the root detached while still taking layout params from
   * parent; attachToParent true then relies on parent being non-null.
   */
  @NonNull
  public static FragmentCategoryFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_category_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the two actions first and the list last, so with several views missing the message
   * names the first in that order, e.g. Missing required view with ID:
   * com.zaltevik.cleanmyhouse:id/action_clear.
   */
  @NonNull
  public static FragmentCategoryFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_clear;
      TextView actionClear = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.action_reset;
      TextView actionReset = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionReset == null) {
        break missingId;
      }

      id = android.R.id.empty;
      TextView empty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException after all four
      // lookups succeed.
      return new FragmentCategoryFilterBinding((RelativeLayout) rootView, actionClear, actionReset,
          empty, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
