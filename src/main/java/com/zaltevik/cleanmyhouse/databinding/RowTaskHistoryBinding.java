/*
 * Gives typed access to the row_task_history layout: a FrameLayout root with two image buttons,
 * the frame around one of them, and three text views. inflate creates the row and passes its root
 * to bind. bind finds the six children by ID in declaration order and throws a
 * NullPointerException naming the first absent one. Otherwise it stores all of them in final
 * fields.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowTaskHistoryBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView completedDateValue;

    @NonNull
    public final ImageButton deleteHistory;

    @NonNull
    public final ImageButton editHistory;

    /**
     * The container around editHistory; both are required, so a layout that drops the frame fails
     * even if the button is present.
     */
    @NonNull
    public final FrameLayout editHistoryFrame;

    @NonNull
    public final TextView taskHistoryNote;

    @NonNull
    public final TextView taskHistoryTime;

    /**
     * Private; bind is the sole caller and passes only views it has already found.
     */
    private RowTaskHistoryBinding(@NonNull final FrameLayout rootView,
                                  @NonNull final TextView completedDateValue,
                                  @NonNull final ImageButton deleteHistory,
                                  @NonNull final ImageButton editHistory,
                                  @NonNull final FrameLayout editHistoryFrame,
                                  @NonNull final TextView taskHistoryNote,
                                  @NonNull final TextView taskHistoryTime) {
        this.rootView = rootView;
        this.completedDateValue = completedDateValue;
        this.deleteHistory = deleteHistory;
        this.editHistory = editHistory;
        this.editHistoryFrame = editHistoryFrame;
        this.taskHistoryNote = taskHistoryNote;
        this.taskHistoryTime = taskHistoryTime;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTaskHistoryBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTaskHistoryBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                final boolean attachToParent) {
        // Not attached during inflation so the returned view is this row, which bind requires; the
        // parent still sets layout params.
        final View root = inflater.inflate(R.layout.row_task_history, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTaskHistoryBinding bind(@NonNull final View rootView) {
        int id;
        // Breaking out of this block skips the return and leaves id at the failing lookup's ID.
        missingId: {
            id = R.id.completed_date_value;
            final TextView completedDateValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (completedDateValue == null) {
                break missingId;
            }

            id = R.id.delete_history;
            // Both buttons are cast to ImageButton; a view of a different type under these IDs
            // fails with ClassCastException instead of the missing-view message.
            final ImageButton deleteHistory = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (deleteHistory == null) {
                break missingId;
            }

            id = R.id.edit_history;
            final ImageButton editHistory = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (editHistory == null) {
                break missingId;
            }

            id = R.id.edit_history_frame;
            final FrameLayout editHistoryFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (editHistoryFrame == null) {
                break missingId;
            }

            id = R.id.task_history_note;
            final TextView taskHistoryNote = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskHistoryNote == null) {
                break missingId;
            }

            id = R.id.task_history_time;
            final TextView taskHistoryTime = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (taskHistoryTime == null) {
                break missingId;
            }

            // Reached only with all six views found; the root cast requires a FrameLayout root.
            return new RowTaskHistoryBinding((FrameLayout) rootView, completedDateValue, deleteHistory, editHistory,
                    editHistoryFrame, taskHistoryNote, taskHistoryTime);
        }
        // Builds the error text from the resource name of the first ID that was not found.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
