/*
 * Gives typed access to the twelve child views of the row_task_all layout, whose root is a
 * FrameLayout. inflate builds the layout and forwards the root to bind. bind resolves each child
 * by ID in the order the fields are declared, and the first absent one aborts with a
 * NullPointerException carrying its resource name. When all are found, the private constructor
 * stores them in final fields, so a holder always refers to one complete row.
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

public final class RowTaskAllBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Kept as a plain View, so any widget type under this ID is accepted without a cast.
     */
    @NonNull
    public final View anchorView;

    @NonNull
    public final TextView circle;

    @NonNull
    public final FrameLayout circleFrame;

    /**
     * Also a plain View, so its lookup can fail only on absence, never on type.
     */
    @NonNull
    public final View rowDivider;

    /**
     * A LinearLayout inside the FrameLayout root; it is a separate child, not the root, so it is
     * found by ID like the others.
     */
    @NonNull
    public final LinearLayout rowTaskAll;

    @NonNull
    public final TextView taskCompletion;

    @NonNull
    public final TextView taskFrequency;

    @NonNull
    public final TextView taskLast;

    @NonNull
    public final TextView taskName;

    @NonNull
    public final TextView taskNext;

    @NonNull
    public final TextView taskTime;

    @NonNull
    public final TextView taskTimeOfDay;

    /**
     * All thirteen arguments come from bind, where each has been checked for null first.
     */
    private RowTaskAllBinding(@NonNull final FrameLayout rootView, @NonNull final View anchorView,
                               @NonNull final TextView circle, @NonNull final FrameLayout circleFrame,
                               @NonNull final View rowDivider, @NonNull final LinearLayout rowTaskAll,
                               @NonNull final TextView taskCompletion, @NonNull final TextView taskFrequency,
                               @NonNull final TextView taskLast, @NonNull final TextView taskName,
                               @NonNull final TextView taskNext, @NonNull final TextView taskTime,
                               @NonNull final TextView taskTimeOfDay) {
        this.rootView = rootView;
        this.anchorView = anchorView;
        this.circle = circle;
        this.circleFrame = circleFrame;
        this.rowDivider = rowDivider;
        this.rowTaskAll = rowTaskAll;
        this.taskCompletion = taskCompletion;
        this.taskFrequency = taskFrequency;
        this.taskLast = taskLast;
        this.taskName = taskName;
        this.taskNext = taskNext;
        this.taskTime = taskTime;
        this.taskTimeOfDay = taskTimeOfDay;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTaskAllBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTaskAllBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                            final boolean attachToParent) {
        // attachToParent is false here so the inflater returns the row root; the parent argument
        // only supplies layout params.
        final View root = inflater.inflate(R.layout.row_task_all, parent, false);
        if (attachToParent) {
            // Manual attach for attachToParent true; a null parent at this point throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTaskAllBinding bind(@NonNull final View rootView) {
        // Holds the ID under test; the label below lets any failed lookup jump straight to the
        // error path with this value still set.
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
            final View rowDivider = ViewBindings.findChildViewById(rootView, id);
            if (rowDivider == null) {
                break missingId;
            }

            id = R.id.row_task_all;
            final LinearLayout rowTaskAll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rowTaskAll == null) {
                break missingId;
            }

            id = R.id.task_completion;
            final TextView taskCompletion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskCompletion == null) {
                break missingId;
            }

            id = R.id.task_frequency;
            final TextView taskFrequency = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskFrequency == null) {
                break missingId;
            }

            id = R.id.task_last;
            final TextView taskLast = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskLast == null) {
                break missingId;
            }

            id = R.id.task_name;
            final TextView taskName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskName == null) {
                break missingId;
            }

            id = R.id.task_next;
            final TextView taskNext = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskNext == null) {
                break missingId;
            }

            id = R.id.task_time;
            final TextView taskTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskTime == null) {
                break missingId;
            }

            // Last lookup; if a layout lacks both task_next and task_time_of_day, only task_next
            // is reported because the checks stop at the first failure.
            id = R.id.task_time_of_day;
            final TextView taskTimeOfDay = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskTimeOfDay == null) {
                break missingId;
            }

            // Only reached when all twelve views were found; the root must be a FrameLayout or the
            // cast throws ClassCastException.
            return new RowTaskAllBinding((FrameLayout) rootView, anchorView, circle, circleFrame, rowDivider,
                    rowTaskAll, taskCompletion, taskFrequency, taskLast, taskName, taskNext, taskTime, taskTimeOfDay);
        }
        // Converts the failing numeric ID into its resource name, so a layout that lacks, say,
        // task_time reports that entry rather than a bare integer.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
