package com.zaltevik.cleanmyhouse.features.main.today;

import od.a_2;

public final class TimerFragmentSupplier implements a_2 {
    public final int selector;
    public final TimerFragment fragment;

    public TimerFragmentSupplier(TimerFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Selector 0 handles the premium click; any other value dismisses the fragment through the
        // view holder.
        switch (selector) {
            case 0:
                return TimerFragment.onPremiumClicked(this.fragment);
            default:
                return TimerFragment.ViewHolder.dismissFragment(this.fragment);
        }
    }
}
