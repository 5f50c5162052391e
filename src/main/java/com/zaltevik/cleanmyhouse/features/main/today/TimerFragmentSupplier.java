package com.zaltevik.cleanmyhouse.features.main.today;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TimerFragmentSupplier implements Function0 {
    public final int selector;
    public final TimerFragment fragment;

    public TimerFragmentSupplier(TimerFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // Selector 0 handles the premium click; any other value dismisses the fragment, as the save in the
        // view holder.
        switch (selector) {
            case 0:
                this.fragment.onPremiumClicked();
                return Unit.INSTANCE;
            default:
                this.fragment.dismissAllowingStateLoss();
                return Unit.INSTANCE;
        }
    }
}
