/*
 * Gives typed access to the row_task_master_task layout. It shares the anchor_view, circle,
 * circle_frame, row_divider, task_frequency and task_name IDs with row_task_all and adds
 * task_status. inflate forwards the created root to bind, which resolves the eight children by ID
 * and aborts with a NullPointerException naming the first absent one. Otherwise bind fills the
 * final fields through the private constructor.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowTaskMasterTaskBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * A plain View, so its lookup checks only presence, not type.
     */
    @NonNull
    public final View anchorView;

    @NonNull
    public final TextView circle;

    @NonNull
    public final FrameLayout circleFrame;

    @NonNull
    public final View rowDivider;

    /**
     * An inner LinearLayout found by ID; it is distinct from the FrameLayout root.
     */
    @NonNull
    public final LinearLayout rowTaskMasterTask;

    @NonNull
    public final TextView taskFrequency;

    @NonNull
    public final TextView taskName;

    @NonNull
    public final TextView taskStatus;

    /**
     * Called only from bind after every argument has passed its null check.
     */
    private RowTaskMasterTaskBinding(@NonNull final FrameLayout rootView, @NonNull final View anchorView,
                                      @NonNull final TextView circle, @NonNull final FrameLayout circleFrame,
                                      @NonNull final View rowDivider, @NonNull final LinearLayout rowTaskMasterTask,
                                      @NonNull final TextView taskFrequency, @NonNull final TextView taskName,
                                      @NonNull final TextView taskStatus) {
        this.rootView = rootView;
        this.anchorView = anchorView;
        this.circle = circle;
        this.circleFrame = circleFrame;
        this.rowDivider = rowDivider;
        this.rowTaskMasterTask = rowTaskMasterTask;
        this.taskFrequency = taskFrequency;
        this.taskName = taskName;
        this.taskStatus = taskStatus;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTaskMasterTaskBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTaskMasterTaskBinding inflate(@NonNull final LayoutInflater inflater,
                                                    @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attach is false so the inflater returns the row itself rather than the parent; bind
        // depends on getting the row root.
        final View root = inflater.inflate(R.layout.row_task_master_task, parent, false);
        if (attachToParent) {
            // Manual attach; attachToParent true with a null parent throws a NullPointerException
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTaskMasterTaskBinding bind(@NonNull final View rootView) {
        // Updated before each lookup, so it names the view that failed when control leaves the
        // labeled block early.
        int id;
        missingId: {
            id = R.id.anchor_view;
            final View anchorView = ViewBindings.findChildViewById(rootView, id);
            if (anchorView == null) {
                break missingId;
            }

            id = R.id.circle;
            final TextView circle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (circle == null) {
                break missingId;
            }

            id = R.id.circle_frame;
            final FrameLayout circleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (circleFrame == null) {
                break missingId;
            }

            id = R.id.row_divider;
            // Another untyped View lookup; as with anchorView, there is no cast to fail.
            final View rowDivider = ViewBindings.findChildViewById(rootView, id);
            if (rowDivider == null) {
                break missingId;
            }

            id = R.id.row_task_master_task;
            final LinearLayout rowTaskMasterTask = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowTaskMasterTask == null) {
                break missingId;
            }

            id = R.id.task_frequency;
            final TextView taskFrequency = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskFrequency == null) {
                break missingId;
            }

            id = R.id.task_name;
            final TextView taskName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskName == null) {
                break missingId;
            }

            id = R.id.task_status;
            final TextView taskStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskStatus == null) {
                break missingId;
            }

            // All eight lookups succeeded; the root must be a FrameLayout for this cast to pass.
            return new RowTaskMasterTaskBinding((FrameLayout) rootView, anchorView, circle, circleFrame, rowDivider,
                    rowTaskMasterTask, taskFrequency, taskName, taskStatus);
        }
        // Reports the failing ID by resource name; if both task_name and task_status were absent,
        // only task_name appears because it is checked first.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
