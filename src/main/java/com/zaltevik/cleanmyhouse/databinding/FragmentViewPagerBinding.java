/*
 * Wraps the views of the fragment_view_pager layout so callers reach the pager, the previous and
 * next buttons, the dots row and the indicator container through typed fields instead of repeated
 * lookups. Each inflate overload produces the root view and hands it to bind. bind looks up each
 * child by id and builds the object only once all five are found. Otherwise it throws, so no
 * half-filled binding is ever returned.
 */
package com.zaltevik.cleanmyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.zaltevik.cleanmyhouse.R;

public final class FragmentViewPagerBinding implements ViewBinding {
    public final ImageButton btnNext;
    public final ImageButton btnPrev;
    public final LinearLayout dotsLayout;
    public final ViewPager pager;
    /**
     * Kept private and exposed through getRoot, which returns it typed as a RelativeLayout rather
     * than a plain View.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout viewPagerIndicator;

    private FragmentViewPagerBinding(RelativeLayout rootView, ImageButton btnNext, ImageButton btnPrev, LinearLayout dotsLayout, ViewPager pager, RelativeLayout viewPagerIndicator) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPrev = btnPrev;
        this.dotsLayout = dotsLayout;
        this.pager = pager;
        this.viewPagerIndicator = viewPagerIndicator;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static FragmentViewPagerBinding inflate(LayoutInflater inflater) {
        // A null parent with false means the new root gets no layout params from a parent and is
        // not attached anywhere.
        return inflate(inflater, null, false);
    }

    public static FragmentViewPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as this layout's own RelativeLayout for bind. Attaching then
        // happens by addView, and with attachToParent true and a null parent that call throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentViewPagerBinding bind(View rootView) {
        // id always holds the resource of the lookup in progress. So if btn_prev is the first view
        // not found, the message names btn_prev even though btn_next succeeded.
        int id = R.id.btn_next;
        ImageButton btnNext = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btn_next);
        if (btnNext != null) {
            id = R.id.btn_prev;
            ImageButton btnPrev = (ImageButton) ViewBindings.findChildViewById(rootView, R.id.btn_prev);
            if (btnPrev != null) {
                id = R.id.dots_layout;
                LinearLayout dotsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.dots_layout);
                if (dotsLayout != null) {
                    id = R.id.pager;
                    ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, R.id.pager);
                    if (pager != null) {
                        id = R.id.viewPagerIndicator;
                        RelativeLayout viewPagerIndicator = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.viewPagerIndicator);
                        if (viewPagerIndicator != null) {
                            // rootView is cast to RelativeLayout, so binding any other root type
                            // fails with ClassCastException rather than the missing-view error.
                            return new FragmentViewPagerBinding((RelativeLayout) rootView, btnNext, btnPrev, dotsLayout, pager, viewPagerIndicator);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
