/*
 * Wraps the row_popup_menu_item layout, whose binding holds only its FrameLayout root and no child
 * views. bind just checks the root for null and casts it.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.zaltevik.cleanmyhouse.R;

public final class RowPopupMenuItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    private RowPopupMenuItemBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static RowPopupMenuItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowPopupMenuItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so root is the FrameLayout itself. attachToParent true needs a
        // non-null parent for addView.
        View root = inflater.inflate(R.layout.row_popup_menu_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowPopupMenuItemBinding bind(View rootView) {
        // With no children to look up, a null root is the only case checked. A root that is not a
        // FrameLayout throws ClassCastException in the cast instead.
        if (rootView != null) {
            return new RowPopupMenuItemBinding((FrameLayout) rootView);
        }
        throw new NullPointerException("rootView");
    }
}
