/*
 * Holds typed references to the root and six child views of the bottom_sheet_master_task_chooser
 * layout: two MaterialButtons, three TextViews and a RecyclerView. The inflate overloads inflate
 * the layout and pass its root to bind; bind resolves each child by ID in declaration order and
 * throws a NullPointerException naming the first missing ID, so no field of a constructed instance
 * is null. The root is cast to LinearLayout.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zaltevik.cleanmyhouse.R;

public final class BottomSheetMasterTaskChooserBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddTasks;

  @NonNull
  public final MaterialButton btnChooseDate;

  /**
   * The view with this ID must be a TextView or subclass; bind assigns the lookup result to a
   * TextView variable, which throws ClassCastException otherwise.
   */
  @NonNull
  public final TextView btnExpandToggle;

  @NonNull
  public final TextView btnSelectToggle;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerMasterTasks;

  private BottomSheetMasterTaskChooserBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddTasks, @NonNull MaterialButton btnChooseDate,
      @NonNull TextView btnExpandToggle, @NonNull TextView btnSelectToggle,
      @NonNull TextView emptyView, @NonNull RecyclerView recyclerMasterTasks) {
    this.rootView = rootView;
    this.btnAddTasks = btnAddTasks;
    this.btnChooseDate = btnChooseDate;
    this.btnExpandToggle = btnExpandToggle;
    this.btnSelectToggle = btnSelectToggle;
    this.emptyView = emptyView;
    this.recyclerMasterTasks = recyclerMasterTasks;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMasterTaskChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the layout root's layout_* attributes are not
    // applied as LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMasterTaskChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_master_task_chooser, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMasterTaskChooserBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the code after the block can name the ID that failed.
    int id;
    // A break from any check skips the return and reaches the throw below.
    missingId: {
      id = R.id.btn_add_tasks;
      MaterialButton btnAddTasks = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTasks == null) {
        break missingId;
      }

      id = R.id.btn_choose_date;
      MaterialButton btnChooseDate = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseDate == null) {
        break missingId;
      }

      id = R.id.btn_expand_toggle;
      TextView btnExpandToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandToggle == null) {
        break missingId;
      }

      id = R.id.btn_select_toggle;
      TextView btnSelectToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectToggle == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.recycler_master_tasks;
      RecyclerView recyclerMasterTasks = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMasterTasks == null) {
        break missingId;
      }

      // Reached only after all six lookups returned non-null; the root cast requires a
      // LinearLayout root.
      return new BottomSheetMasterTaskChooserBinding((LinearLayout) rootView, btnAddTasks,
          btnChooseDate, btnExpandToggle, btnSelectToggle, emptyView, recyclerMasterTasks);
    }
    // The resource name in the message, such as "com.zaltevik.cleanmyhouse:id/empty_view",
    // identifies which required view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
