/*
 * Adapts a Kotlin Function2 call from Compose into one of two TimerFragment carousel content
 * methods, chosen by the selector fixed at construction.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;

public final class TimerFragmentFunction2 implements Function2 {
    public final int selector;
    public final TimerFragment fragment;

    public TimerFragmentFunction2(TimerFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int selector = this.selector;
        // The caller must pass a Composer and then an Integer; other types throw
        // ClassCastException, and a null second argument throws NullPointerException on unboxing.
        Composer value = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (selector) {
            case 0:
                this.fragment.premiumCarouselContent(value, intValue); return kotlin.Unit.INSTANCE;
            // Every selector other than 0 renders the plain carousel; both branches return
            // Unit.INSTANCE as a Kotlin function must.
            default:
                this.fragment.carouselContent(value, intValue); return kotlin.Unit.INSTANCE;
        }
    }
}
