/*
 * Binds the row_category_filter layout: a category name, a filter CheckBox, the circle text and
 * its frame, and the name container inside a FrameLayout root. It matches the category row
 * binding, with a checkbox in place of the drag handle and no separate field for the root. inflate
 * produces the root and passes it to bind. bind checks the five ids in a fixed order and throws,
 * naming the first missing one, before any binding is built.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowCategoryFilterBinding implements ViewBinding {
    public final TextView categoryName;
    public final CheckBox checkboxFilter;
    public final TextView circle;
    public final FrameLayout circleFrame;
    public final LinearLayout layoutCategoryName;
    private final FrameLayout rootView;

    private RowCategoryFilterBinding(FrameLayout rootView, TextView categoryName, CheckBox checkboxFilter, TextView circle, FrameLayout circleFrame, LinearLayout layoutCategoryName) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.checkboxFilter = checkboxFilter;
        this.circle = circle;
        this.circleFrame = circleFrame;
        this.layoutCategoryName = layoutCategoryName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static RowCategoryFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowCategoryFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so root is the FrameLayout itself. Attaching afterwards
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.row_category_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowCategoryFilterBinding bind(View rootView) {
        // Lookups run category_name, checkbox_filter, circle, circle_frame, layout_category_name.
        // If, for example, circle is the first absent one, id is circle when the throw below runs.
        int id = R.id.category_name;
        TextView categoryName = (TextView) ViewBindings.findChildViewById(rootView, R.id.category_name);
        if (categoryName != null) {
            id = R.id.checkbox_filter;
            CheckBox checkboxFilter = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.checkbox_filter);
            if (checkboxFilter != null) {
                id = R.id.circle;
                TextView circle = (TextView) ViewBindings.findChildViewById(rootView, R.id.circle);
                if (circle != null) {
                    id = R.id.circle_frame;
                    FrameLayout circleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.circle_frame);
                    if (circleFrame != null) {
                        id = R.id.layout_category_name;
                        LinearLayout layoutCategoryName = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_category_name);
                        if (layoutCategoryName != null) {
                            // Every field is non-null at this point, since each lookup was checked
                            // before reaching here.
                            return new RowCategoryFilterBinding((FrameLayout) rootView, categoryName, checkboxFilter, circle, circleFrame, layoutCategoryName);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
