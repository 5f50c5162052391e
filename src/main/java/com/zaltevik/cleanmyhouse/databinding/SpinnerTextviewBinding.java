/*
 * Wraps the spinner_textview layout, a single TextView that is the root and is also exposed as
 * textView1. inflate creates the view and bind only casts it, so there are no ID lookups to fail.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltevik.cleanmyhouse.R;

public final class SpinnerTextviewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView textView1;

    private SpinnerTextviewBinding(@NonNull final TextView rootView, @NonNull final TextView textView1) {
        this.rootView = rootView;
        this.textView1 = textView1;
    }

    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static SpinnerTextviewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpinnerTextviewBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
                                                 final boolean attachToParent) {
        // Inflated with attach false so the TextView itself comes back; a requested attach happens
        // below and needs a non-null parent.
        final View root = inflater.inflate(R.layout.spinner_textview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpinnerTextviewBinding bind(@NonNull final View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Casting the root is the only check: a root of another type throws ClassCastException,
        // and textView1 refers to the same object as rootView.
        final TextView textView1 = (TextView) rootView;

        return new SpinnerTextviewBinding((TextView) rootView, textView1);
    }
}
