/*
 * Binds the layout_premium_chip layout, exposing its container, icon and text as fields next to a
 * FrameLayout root. inflate builds the root and delegates to bind. bind checks the three children
 * in order and either returns a complete binding or throws naming the first one absent.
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

public final class LayoutPremiumChipBinding implements ViewBinding {
    public final LinearLayout premiumChipContainer;
    public final ImageView premiumChipIcon;
    public final TextView premiumChipText;
    private final FrameLayout rootView;

    private LayoutPremiumChipBinding(FrameLayout rootView, LinearLayout premiumChipContainer, ImageView premiumChipIcon, TextView premiumChipText) {
        this.rootView = rootView;
        this.premiumChipContainer = premiumChipContainer;
        this.premiumChipIcon = premiumChipIcon;
        this.premiumChipText = premiumChipText;
    }

    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static LayoutPremiumChipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutPremiumChipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. Passing false makes inflate
        // return the chip's own root rather than the parent, and attaching, when asked, is done by
        // addView.
        View root = inflater.inflate(R.layout.layout_premium_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutPremiumChipBinding bind(View rootView) {
        // Example: if premium_chip_container and premium_chip_icon exist but premium_chip_text
        // does not, id ends as premium_chip_text and the thrown message reports that name through
        // getResourceName.
        int id = R.id.premium_chip_container;
        LinearLayout premiumChipContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.premium_chip_container);
        if (premiumChipContainer != null) {
            id = R.id.premium_chip_icon;
            ImageView premiumChipIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.premium_chip_icon);
            if (premiumChipIcon != null) {
                id = R.id.premium_chip_text;
                TextView premiumChipText = (TextView) ViewBindings.findChildViewById(rootView, R.id.premium_chip_text);
                if (premiumChipText != null) {
                    // The root must be a FrameLayout for this cast to succeed; any other type
                    // throws ClassCastException here.
                    return new LayoutPremiumChipBinding((FrameLayout) rootView, premiumChipContainer, premiumChipIcon, premiumChipText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
