/*
 * Binds the fragment_mark_completed_overdue layout, whose LinearLayout root holds a framework-ID
 * ListView and a TextView. Either inflate overload builds the tree and hands its root to bind.
 * bind checks both children in order and returns a binding, or throws naming the first one absent.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentMarkCompletedOverdueBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView widgetTaskName;

  private FragmentMarkCompletedOverdueBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull TextView widgetTaskName) {
    this.rootView = rootView;
    this.list = list;
    this.widgetTaskName = widgetTaskName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarkCompletedOverdueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarkCompletedOverdueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The view is added afterwards, and only when
    // attachToParent is set, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_mark_completed_overdue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarkCompletedOverdueBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // list is checked first, so if both children are missing the message names
      // "android:id/list".
      id = android.R.id.list;
      ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.zaltevik.cleanmyhouse.R.id.widget_task_name;
      TextView widgetTaskName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (widgetTaskName == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed, so a root of another type
      // with both children present fails with ClassCastException, not the missing-view message.
      return new FragmentMarkCompletedOverdueBinding((LinearLayout) rootView, list, widgetTaskName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
