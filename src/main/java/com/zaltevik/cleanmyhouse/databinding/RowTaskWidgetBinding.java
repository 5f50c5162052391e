/*
 * Gives typed access to the row_task_widget layout, a RelativeLayout root with four text views.
 * inflate forwards the new root to bind, which finds the four text views by ID and throws a
 * NullPointerException naming the first one absent. widgetRow is not looked up but set to the root
 * itself.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowTaskWidgetBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView categoryName;

    @NonNull
    public final TextView taskFrequency;

    @NonNull
    public final TextView taskLast;

    @NonNull
    public final TextView taskName;

    /**
     * Same object as rootView, exposed under its own name alongside getRoot.
     */
    @NonNull
    public final RelativeLayout widgetRow;

    private RowTaskWidgetBinding(@NonNull final RelativeLayout rootView, @NonNull final TextView categoryName,
                                  @NonNull final TextView taskFrequency, @NonNull final TextView taskLast,
                                  @NonNull final TextView taskName, @NonNull final RelativeLayout widgetRow) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.taskFrequency = taskFrequency;
        this.taskLast = taskLast;
        this.taskName = taskName;
        this.widgetRow = widgetRow;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowTaskWidgetBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowTaskWidgetBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                               final boolean attachToParent) {
        // Inflated without attaching so the returned view is the row root that bind expects.
        final View root = inflater.inflate(R.layout.row_task_widget, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowTaskWidgetBinding bind(@NonNull final View rootView) {
        // Carries the ID of the current lookup so the error path after the labeled block can name
        // it.
        int id;
        missingId: {
            id = R.id.category_name;
            final TextView categoryName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (categoryName == null) {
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

            // widgetRow is taken from rootView rather than found by ID, because
            // ViewBindings.findChildViewById searches the root's children, not the root, so a
            // lookup would miss it. The root must be a RelativeLayout or both casts throw
            // ClassCastException.
            return new RowTaskWidgetBinding((RelativeLayout) rootView, categoryName, taskFrequency, taskLast, taskName,
                    (RelativeLayout) rootView);
        }
        // Converts the failed ID to its resource name for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
