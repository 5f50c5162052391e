/*
 * Binds the row_header_collapsible layout: an expand icon and a header TextView inside a
 * RelativeLayout root, which is also exposed as headerLayout. inflate hands the fresh root to
 * bind. bind looks up expand_icon, then task_header, and throws naming whichever is missing first.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowHeaderCollapsibleBinding implements ViewBinding {
    public final ImageView expandIcon;
    /**
     * Same object as rootView, taken from the root rather than looked up.
     */
    public final RelativeLayout headerLayout;
    private final RelativeLayout rootView;
    public final TextView taskHeader;

    private RowHeaderCollapsibleBinding(RelativeLayout rootView, ImageView expandIcon, RelativeLayout headerLayout, TextView taskHeader) {
        this.rootView = rootView;
        this.expandIcon = expandIcon;
        this.headerLayout = headerLayout;
        this.taskHeader = taskHeader;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static RowHeaderCollapsibleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowHeaderCollapsibleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as this layout's RelativeLayout. With attachToParent true, a
        // null parent makes addView throw.
        View root = inflater.inflate(R.layout.row_header_collapsible, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowHeaderCollapsibleBinding bind(View rootView) {
        int id = R.id.expand_icon;
        ImageView expandIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.expand_icon);
        if (expandIcon != null) {
            // Unlike the plain header row, the cast happens only after expand_icon is found. So a
            // missing icon is reported before a wrong root type would be.
            RelativeLayout headerLayout = (RelativeLayout) rootView;
            id = R.id.task_header;
            TextView taskHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_header);
            if (taskHeader != null) {
                return new RowHeaderCollapsibleBinding(headerLayout, expandIcon, headerLayout, taskHeader);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
