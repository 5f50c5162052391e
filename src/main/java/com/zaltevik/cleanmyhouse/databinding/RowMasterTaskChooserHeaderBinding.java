/*
 * Binds the row_master_task_chooser_header layout, exposing an expand icon, a header CheckBox and
 * header text under a LinearLayout root. Both inflate overloads end in bind. bind searches for the
 * three children in order and returns a binding only if all exist, otherwise throwing with the
 * resource name of the first missing id.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class RowMasterTaskChooserHeaderBinding implements ViewBinding {
    public final ImageView expandIcon;
    public final CheckBox headerCheckbox;
    public final TextView headerText;
    private final LinearLayout rootView;

    private RowMasterTaskChooserHeaderBinding(LinearLayout rootView, ImageView expandIcon, CheckBox headerCheckbox, TextView headerText) {
        this.rootView = rootView;
        this.expandIcon = expandIcon;
        this.headerCheckbox = headerCheckbox;
        this.headerText = headerText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static RowMasterTaskChooserHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static RowMasterTaskChooserHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the LinearLayout root reaches bind. attachToParent then adds it
        // through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.row_master_task_chooser_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowMasterTaskChooserHeaderBinding bind(View rootView) {
        // Example: with expand_icon and header_checkbox present but header_text missing, id
        // advances to header_text and the message reports that name.
        int id = R.id.expand_icon;
        ImageView expandIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.expand_icon);
        if (expandIcon != null) {
            id = R.id.header_checkbox;
            CheckBox headerCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.header_checkbox);
            if (headerCheckbox != null) {
                id = R.id.header_text;
                TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.header_text);
                if (headerText != null) {
                    // The cast assumes a LinearLayout root; any other root type raises
                    // ClassCastException here, after all lookups have succeeded.
                    return new RowMasterTaskChooserHeaderBinding((LinearLayout) rootView, expandIcon, headerCheckbox, headerText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
