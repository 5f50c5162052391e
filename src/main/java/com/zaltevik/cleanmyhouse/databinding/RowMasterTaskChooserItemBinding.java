/*
 * Binds the row_master_task_chooser_item layout, giving a task CheckBox and its text under a
 * LinearLayout root. inflate feeds the new root to bind. bind looks up checkbox_task, then
 * task_text, and throws naming the first one absent.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowMasterTaskChooserItemBinding implements ViewBinding {
    public final CheckBox checkboxTask;
    private final LinearLayout rootView;
    public final TextView taskText;

    private RowMasterTaskChooserItemBinding(LinearLayout rootView, CheckBox checkboxTask, TextView taskText) {
        this.rootView = rootView;
        this.checkboxTask = checkboxTask;
        this.taskText = taskText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static RowMasterTaskChooserItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowMasterTaskChooserItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so root is the item's own LinearLayout, which bind
        // casts.
        View root = inflater.inflate(R.layout.row_master_task_chooser_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowMasterTaskChooserItemBinding bind(View rootView) {
        // id tracks the lookup in progress. If checkbox_task is found but task_text is not, the
        // message names task_text.
        int id = R.id.checkbox_task;
        CheckBox checkboxTask = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.checkbox_task);
        if (checkboxTask != null) {
            id = R.id.task_text;
            TextView taskText = (TextView) ViewBindings.findChildViewById(rootView, R.id.task_text);
            if (taskText != null) {
                // Both children are non-null here; the root cast needs a LinearLayout.
                return new RowMasterTaskChooserItemBinding((LinearLayout) rootView, checkboxTask, taskText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
