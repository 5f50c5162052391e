/*
 * Wraps the toolbar_tablet_landscape layout, whose root is an AppCompat Toolbar exposed both
 * through getRoot and as toolbarTabletLandscape. inflate creates the view and bind casts it, with
 * no child lookups.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zaltevik.cleanmyhouse.R;

public final class ToolbarTabletLandscapeBinding {
    @NonNull
    private final Toolbar rootView;

    /**
     * Same Toolbar instance as rootView, not a child of it.
     */
    @NonNull
    public final Toolbar toolbarTabletLandscape;

    private ToolbarTabletLandscapeBinding(@NonNull final Toolbar rootView,
                                          @NonNull final Toolbar toolbarTabletLandscape) {
        this.rootView = rootView;
        this.toolbarTabletLandscape = toolbarTabletLandscape;
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarTabletLandscapeBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarTabletLandscapeBinding inflate(@NonNull final LayoutInflater inflater,
                                                        @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Not attached during inflation so the Toolbar itself is returned for bind; the manual
        // attach below requires a non-null parent when requested.
        final View root = inflater.inflate(R.layout.toolbar_tablet_landscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarTabletLandscapeBinding bind(@NonNull final View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be an androidx.appcompat.widget.Toolbar; a platform Toolbar or any other
        // view type fails this cast.
        final Toolbar toolbarTabletLandscape = (Toolbar) rootView;

        return new ToolbarTabletLandscapeBinding((Toolbar) rootView, toolbarTabletLandscape);
    }
}
