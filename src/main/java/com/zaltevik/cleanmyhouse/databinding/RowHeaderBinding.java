/*
 * Binds the row_header layout, giving a header TextView and a total time TextView under a
 * RelativeLayout root that is also exposed as headerLayout. bind resolves the two children by id
 * and throws, naming the first one it cannot find.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowHeaderBinding implements ViewBinding {
    /**
     * Holds the same RelativeLayout as rootView.
     */
    public final RelativeLayout headerLayout;
    private final RelativeLayout rootView;
    public final TextView taskHeader;
    public final TextView totalTime;

    private RowHeaderBinding(RelativeLayout rootView, RelativeLayout headerLayout, TextView taskHeader, TextView totalTime) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.taskHeader = taskHeader;
        this.totalTime = totalTime;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static RowHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowHeaderBinding bind(View rootView) {
        // The cast comes before any lookup, so a root of the wrong type fails with
        // ClassCastException even when both children exist.
        RelativeLayout headerLayout = (RelativeLayout) rootView;
        // Set to task_header, then switched to total_time only after task_header is found, so the
        // message points at the view that is actually missing.
        int id = R.id.task_header;
        TextView taskHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_header);
        if (taskHeader != null) {
            id = R.id.total_time;
            TextView totalTime = (TextView) ViewBindings.findChildViewById(rootView, R.id.total_time);
            if (totalTime != null) {
                return new RowHeaderBinding(headerLayout, headerLayout, taskHeader, totalTime);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
