/*
 * Binds the bottom_sheet_sync_log layout: a LinearLayout root with three TextViews and a
 * ProgressBar exposed as final fields. inflate builds the tree and passes the root to bind, which
 * resolves each child by ID in the order details, progress, status, title. A missing child stops
 * the lookups and raises a NullPointerException carrying that child's resource name, so an
 * instance is only built with all four views present.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class BottomSheetSyncLogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView syncLogDetails;

  /**
   * The layout must declare a ProgressBar or subclass here; bind's assignment to a ProgressBar
   * variable throws ClassCastException otherwise.
   */
  @NonNull
  public final ProgressBar syncLogProgress;

  @NonNull
  public final TextView syncLogStatus;

  @NonNull
  public final TextView syncLogTitle;

  private BottomSheetSyncLogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView syncLogDetails, @NonNull ProgressBar syncLogProgress,
      @NonNull TextView syncLogStatus, @NonNull TextView syncLogTitle) {
    this.rootView = rootView;
    this.syncLogDetails = syncLogDetails;
    this.syncLogProgress = syncLogProgress;
    this.syncLogStatus = syncLogStatus;
    this.syncLogTitle = syncLogTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSyncLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSyncLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_sync_log, parent, false);
    // Adding here instead of letting the inflater attach keeps root as the inflated layout,
    // because inflate with attachToRoot true returns the parent, which bind could not bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetSyncLogBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; for example, with sync_log_status absent, id is
    // R.id.sync_log_status when the block is exited and that name appears in the message.
    int id;
    missingId: {
      id = R.id.sync_log_details;
      TextView syncLogDetails = ViewBindings.findChildViewById(rootView, id);
      if (syncLogDetails == null) {
        break missingId;
      }

      id = R.id.sync_log_progress;
      ProgressBar syncLogProgress = ViewBindings.findChildViewById(rootView, id);
      if (syncLogProgress == null) {
        break missingId;
      }

      id = R.id.sync_log_status;
      TextView syncLogStatus = ViewBindings.findChildViewById(rootView, id);
      if (syncLogStatus == null) {
        break missingId;
      }

      id = R.id.sync_log_title;
      TextView syncLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncLogTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast requires a LinearLayout root.
      return new BottomSheetSyncLogBinding((LinearLayout) rootView, syncLogDetails, syncLogProgress,
          syncLogStatus, syncLogTitle);
    }
    // Example message: "Missing required view with ID:
    // com.zaltevik.cleanmyhouse:id/sync_log_progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
