/*
 * Wraps the view tree inflated from the bottom_sheet_backup_result layout and exposes its twelve
 * required child views as typed, final fields. An instance comes from one of the two inflate
 * methods, which inflate the layout and pass its root to bind, or from bind called directly on an
 * already inflated root. bind looks up each child by resource ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find, so a constructed object never holds a
 * null field. The root must be a LinearLayout, since bind casts it.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class BottomSheetBackupResultBinding {
  /**
   * Returned by getRoot; it is the same view object that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout loadingGroup;

  @NonNull
  public final TextView loadingTitle;

  @NonNull
  public final LinearLayout resultGroup;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final LinearLayout rowCategories;

  @NonNull
  public final LinearLayout rowHistory;

  @NonNull
  public final LinearLayout rowMasterTasks;

  @NonNull
  public final LinearLayout rowTasks;

  @NonNull
  public final TextView textCategories;

  @NonNull
  public final TextView textHistory;

  @NonNull
  public final TextView textMasterTasks;

  @NonNull
  public final TextView textTasks;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private BottomSheetBackupResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loadingGroup, @NonNull TextView loadingTitle,
      @NonNull LinearLayout resultGroup, @NonNull TextView resultTitle,
      @NonNull LinearLayout rowCategories, @NonNull LinearLayout rowHistory,
      @NonNull LinearLayout rowMasterTasks, @NonNull LinearLayout rowTasks,
      @NonNull TextView textCategories, @NonNull TextView textHistory,
      @NonNull TextView textMasterTasks, @NonNull TextView textTasks) {
    this.rootView = rootView;
    this.loadingGroup = loadingGroup;
    this.loadingTitle = loadingTitle;
    this.resultGroup = resultGroup;
    this.resultTitle = resultTitle;
    this.rowCategories = rowCategories;
    this.rowHistory = rowHistory;
    this.rowMasterTasks = rowMasterTasks;
    this.rowTasks = rowTasks;
    this.textCategories = textCategories;
    this.textHistory = textHistory;
    this.textMasterTasks = textMasterTasks;
    this.textTasks = textTasks;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_* attributes are not turned into
   * LayoutParams and nothing is attached.
   */
  @NonNull
  public static BottomSheetBackupResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBackupResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that match
    // parent without adding the view yet; the add is done below only on request.
    View root = inflater.inflate(R.layout.bottom_sheet_backup_result, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBackupResultBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each break leaves this block and falls through to the throw; the return inside is reached
    // only when all twelve lookups succeed.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first one in
      // this order is reported.
      id = R.id.loading_group;
      LinearLayout loadingGroup = ViewBindings.findChildViewById(rootView, id);
      if (loadingGroup == null) {
        break missingId;
      }

      id = R.id.loading_title;
      TextView loadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadingTitle == null) {
        break missingId;
      }

      id = R.id.result_group;
      LinearLayout resultGroup = ViewBindings.findChildViewById(rootView, id);
      if (resultGroup == null) {
        break missingId;
      }

      id = R.id.result_title;
      TextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      id = R.id.row_categories;
      LinearLayout rowCategories = ViewBindings.findChildViewById(rootView, id);
      if (rowCategories == null) {
        break missingId;
      }

      id = R.id.row_history;
      LinearLayout rowHistory = ViewBindings.findChildViewById(rootView, id);
      if (rowHistory == null) {
        break missingId;
      }

      id = R.id.row_master_tasks;
      LinearLayout rowMasterTasks = ViewBindings.findChildViewById(rootView, id);
      if (rowMasterTasks == null) {
        break missingId;
      }

      id = R.id.row_tasks;
      LinearLayout rowTasks = ViewBindings.findChildViewById(rootView, id);
      if (rowTasks == null) {
        break missingId;
      }

      id = R.id.text_categories;
      TextView textCategories = ViewBindings.findChildViewById(rootView, id);
      if (textCategories == null) {
        break missingId;
      }

      id = R.id.text_history;
      TextView textHistory = ViewBindings.findChildViewById(rootView, id);
      if (textHistory == null) {
        break missingId;
      }

      id = R.id.text_master_tasks;
      TextView textMasterTasks = ViewBindings.findChildViewById(rootView, id);
      if (textMasterTasks == null) {
        break missingId;
      }

      id = R.id.text_tasks;
      TextView textTasks = ViewBindings.findChildViewById(rootView, id);
      if (textTasks == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, for example when
      // bind is given a view from a different layout.
      return new BottomSheetBackupResultBinding((LinearLayout) rootView, loadingGroup, loadingTitle,
          resultGroup, resultTitle, rowCategories, rowHistory, rowMasterTasks, rowTasks,
          textCategories, textHistory, textMasterTasks, textTasks);
    }
    // Example: if loading_title is absent, the message reads "Missing required view with ID:
    // com.zaltevik.cleanmyhouse:id/loading_title".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so a caller never has to
    // null-check the result of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
