package com.zaltevik.cleanmyhouse.features.main.today;

import od.e_2;

import y0.k_2;

public final class TimerFragmentFunction2 implements e_2 {
    public final int selector;
    public final TimerFragment fragment;

    public TimerFragmentFunction2(TimerFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int selector = this.selector;
        k_2 value = (k_2) obj;
        // A null second argument throws NullPointerException when unboxed.
        int intValue = ((Integer) obj2).intValue();
        // Selector 0 builds premium carousel content; every other value builds the regular
        // carousel.
        switch (selector) {
            case 0:
                return TimerFragment.premiumCarouselContent(this.fragment, value, intValue);
            default:
                return TimerFragment.carouselContent(this.fragment, value, intValue);
        }
    }
}
