/*
 * Forwards each ValueAnimator frame, together with the stored view, to one of two static
 * premium-chip handlers. kind 0 goes to ArchiveListFragment, and every other value goes to
 * MainActivity.
 */
package com.zaltevik.cleanmyhouse.features.archive;

import android.animation.ValueAnimator;
import android.view.View;

import com.zaltevik.cleanmyhouse.features.main.MainActivity;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    // selects which handler onAnimationUpdate() calls
    public final int kind;
    public final View view;

    public AnimatorUpdateDispatcher(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0:
                ArchiveListFragment.updatePremiumChipWidth(this.view, animator);
                return;
            default:
                MainActivity.onPremiumChipAnimationUpdate(this.view, animator);
                return;
        }
    }
}
