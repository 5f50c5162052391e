package com.zaltevik.cleanmyhouse.features.main.billing;

import kotlin.jvm.functions.Function1;

public final class PremiumScreenSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Function1 onPlanSelected;

    public PremiumScreenSupplier(int kind, Function1 onPlanSelected) {
        this.kind = kind;
        this.onPlanSelected = onPlanSelected;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Each index is boxed to an Integer for the call, so onPlanSelected receives 0, 1
                // or 2 as an object and its result is returned unchanged.
                return this.onPlanSelected.invoke(0); // PLAN_MONTHLY
            case 1:
                return this.onPlanSelected.invoke(1); // PLAN_YEARLY
            default:
                return this.onPlanSelected.invoke(2); // PLAN_LIFETIME
        }
    }
}
