/*
 * Binds the row_category layout, exposing the category name, the circle text and its frame, a drag
 * handle and the name container. categoryRow is not looked up by id but taken from the root
 * itself, so it and getRoot return the same FrameLayout. bind resolves the five children in order.
 * It builds the object only when all are present and otherwise throws with the name of the first
 * absent id.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowCategoryBinding implements ViewBinding {
    public final TextView categoryName;
    /**
     * Same object as rootView; both refer to the inflated root.
     */
    public final FrameLayout categoryRow;
    public final TextView circle;
    public final FrameLayout circleFrame;
    public final ImageView dragHandle;
    public final LinearLayout layoutCategoryName;
    private final FrameLayout rootView;

    private RowCategoryBinding(FrameLayout rootView, TextView categoryName, FrameLayout categoryRow, TextView circle, FrameLayout circleFrame, ImageView dragHandle, LinearLayout layoutCategoryName) {
        this.rootView = rootView;
        this.categoryName = categoryName;
        this.categoryRow = categoryRow;
        this.circle = circle;
        this.circleFrame = circleFrame;
        this.dragHandle = dragHandle;
        this.layoutCategoryName = layoutCategoryName;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static RowCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowCategoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the row's own FrameLayout, which bind needs because it casts
        // root to FrameLayout.
        View root = inflater.inflate(R.layout.row_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowCategoryBinding bind(View rootView) {
        int id = R.id.category_name;
        TextView categoryName = (TextView) ViewBindings.findChildViewById(rootView, R.id.category_name);
        if (categoryName != null) {
            // Taken from the root with no lookup, so this step cannot fail for a missing id; only
            // a root of another type fails here, with ClassCastException. No id is assigned for
            // it, which keeps the message accurate for the lookup that follows.
            FrameLayout categoryRow = (FrameLayout) rootView;
            id = R.id.circle;
            TextView circle = (TextView) ViewBindings.findChildViewById(rootView, R.id.circle);
            if (circle != null) {
                id = R.id.circle_frame;
                FrameLayout circleFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.circle_frame);
                if (circleFrame != null) {
                    id = R.id.drag_handle;
                    ImageView dragHandle = (ImageView) ViewBindings.findChildViewById(rootView, R.id.drag_handle);
                    if (dragHandle != null) {
                        id = R.id.layout_category_name;
                        LinearLayout layoutCategoryName = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_category_name);
                        if (layoutCategoryName != null) {
                            // categoryRow is passed twice, once as rootView and once as the
                            // categoryRow field.
                            return new RowCategoryBinding(categoryRow, categoryName, categoryRow, circle, circleFrame, dragHandle, layoutCategoryName);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
