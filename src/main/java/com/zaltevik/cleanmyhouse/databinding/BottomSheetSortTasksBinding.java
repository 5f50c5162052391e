/*
 * Binds the bottom_sheet_sort_tasks layout to a LinearLayout root holding a MaterialButton and a
 * RecyclerView. inflate inflates the layout and calls bind; bind finds both children by ID and
 * throws a NullPointerException naming the first absent one, so a returned instance has both
 * fields set.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zaltevik.cleanmyhouse.R;

public final class BottomSheetSortTasksBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final RecyclerView recyclerSortItems;

  private BottomSheetSortTasksBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClose, @NonNull RecyclerView recyclerSortItems) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerSortItems = recyclerSortItems;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSortTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSortTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_sort_tasks, parent, false);
    // Requires a non-null parent; inflation itself never attaches, so the view is added at most
    // once.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSortTasksBinding bind(@NonNull View rootView) {
    int id;
    // If btn_close is missing, id still equals R.id.btn_close at the throw and the RecyclerView
    // lookup is never made.
    missingId: {
      id = R.id.btn_close;
      MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.recycler_sort_items;
      RecyclerView recyclerSortItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSortItems == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException otherwise.
      return new BottomSheetSortTasksBinding((LinearLayout) rootView, btnClose, recyclerSortItems);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
