/*
 * Gives typed access to the row_sort_item layout: a FrameLayout root holding two text views and an
 * image view. Inflating hands the new root to bind. bind resolves the three children by ID in a
 * fixed order and throws a NullPointerException naming the first one that is absent.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowSortItemBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView criterionName;

    @NonNull
    public final ImageView dragHandle;

    @NonNull
    public final TextView rankNumber;

    private RowSortItemBinding(@NonNull final FrameLayout rootView, @NonNull final TextView criterionName,
                               @NonNull final ImageView dragHandle, @NonNull final TextView rankNumber) {
        this.rootView = rootView;
        this.criterionName = criterionName;
        this.dragHandle = dragHandle;
        this.rankNumber = rankNumber;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowSortItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowSortItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                             final boolean attachToParent) {
        // Inflated with attach false so the returned view is the row itself; attaching, if asked,
        // is done by hand below and requires a non-null parent.
        final View root = inflater.inflate(R.layout.row_sort_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowSortItemBinding bind(@NonNull final View rootView) {
        int id;
        // Every lookup updates id before checking it, so breaking out of this block leaves id
        // pointing at the missing view.
        missingId: {
            id = R.id.criterion_name;
            final TextView criterionName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (criterionName == null) {
                break missingId;
            }

            id = R.id.drag_handle;
            // Cast to ImageView; a view with this ID of an incompatible type raises
            // ClassCastException rather than the missing-view error.
            final ImageView dragHandle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.rank_number;
            final TextView rankNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rankNumber == null) {
                break missingId;
            }

            // The root itself must be a FrameLayout for this cast to pass.
            return new RowSortItemBinding((FrameLayout) rootView, criterionName, dragHandle, rankNumber);
        }
        // getResourceName gives the readable name of the failed ID for the exception text.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
