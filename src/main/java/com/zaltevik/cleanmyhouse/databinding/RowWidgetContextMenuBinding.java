/*
 * Wraps the row_widget_context_menu layout, whose whole content is one TextView acting as both
 * root and contextRow. inflate creates it and bind only casts the root, so no child lookup can
 * fail.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltevik.cleanmyhouse.R;

public final class RowWidgetContextMenuBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView contextRow;

    private RowWidgetContextMenuBinding(@NonNull final TextView rootView, @NonNull final TextView contextRow) {
        this.rootView = rootView;
        this.contextRow = contextRow;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static RowWidgetContextMenuBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowWidgetContextMenuBinding inflate(@NonNull final LayoutInflater inflater,
                                                      @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Kept unattached so bind receives the TextView itself; attaching is done below and needs
        // a non-null parent.
        final View root = inflater.inflate(R.layout.row_widget_context_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowWidgetContextMenuBinding bind(@NonNull final View rootView) {
        // Fails fast with a named NullPointerException instead of constructing a holder around
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root is cast directly; anything other than a TextView root throws
        // ClassCastException, and contextRow and rootView end up as the same object.
        final TextView contextRow = (TextView) rootView;

        return new RowWidgetContextMenuBinding((TextView) rootView, contextRow);
    }
}
