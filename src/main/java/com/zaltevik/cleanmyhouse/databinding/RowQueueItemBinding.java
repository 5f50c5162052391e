/*
 * Gives typed access to the six text views of the row_queue_item layout. Both inflate overloads
 * create the layout and pass its root to bind. bind looks up each child by ID, stops at the first
 * one that is absent, and otherwise builds the holder. An absent child ends in a
 * NullPointerException naming the resource. Every field is final and set once, so an instance
 * stays tied to one inflated row.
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

public final class RowQueueItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textDetail;

    @NonNull
    public final TextView textEntityName;

    @NonNull
    public final TextView textEntityType;

    @NonNull
    public final TextView textOperation;

    @NonNull
    public final TextView textSynced;

    @NonNull
    public final TextView textTimestamp;

    /**
     * Private, so bind is the only way to build one, and each field is known to hold a view found
     * under the root.
     */
    private RowQueueItemBinding(@NonNull final LinearLayout rootView, @NonNull final TextView textDetail,
                                @NonNull final TextView textEntityName, @NonNull final TextView textEntityType,
                                @NonNull final TextView textOperation, @NonNull final TextView textSynced,
                                @NonNull final TextView textTimestamp) {
        this.rootView = rootView;
        this.textDetail = textDetail;
        this.textEntityName = textEntityName;
        this.textEntityType = textEntityType;
        this.textOperation = textOperation;
        this.textSynced = textSynced;
        this.textTimestamp = textTimestamp;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowQueueItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowQueueItemBinding inflate(@NonNull final LayoutInflater inflater,
                                              @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater is always told not to attach. With true it would return the parent instead
        // of the row root that bind needs, while passing the parent still supplies its layout
        // params.
        final View root = inflater.inflate(R.layout.row_queue_item, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs a non-null parent, or addView
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowQueueItemBinding bind(@NonNull final View rootView) {
        // Set before each lookup, so after a break it holds exactly the ID that was not found.
        int id;
        missingId: {
            id = R.id.text_detail;
            final TextView textDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDetail == null) {
                break missingId;
            }

            id = R.id.text_entity_name;
            final TextView textEntityName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textEntityName == null) {
                break missingId;
            }

            id = R.id.text_entity_type;
            final TextView textEntityType = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textEntityType == null) {
                break missingId;
            }

            id = R.id.text_operation;
            final TextView textOperation = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textOperation == null) {
                break missingId;
            }

            id = R.id.text_synced;
            final TextView textSynced = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textSynced == null) {
                break missingId;
            }

            id = R.id.text_timestamp;
            final TextView textTimestamp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textTimestamp == null) {
                break missingId;
            }

            // Reached only once all six lookups succeeded; the root must be a LinearLayout or this
            // cast throws ClassCastException.
            return new RowQueueItemBinding((LinearLayout) rootView, textDetail, textEntityName, textEntityType,
                    textOperation, textSynced, textTimestamp);
        }
        // Turns the numeric ID into its resource name so the message says which view the layout
        // lacks; only the first missing ID in lookup order is reported.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
