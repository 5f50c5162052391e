package com.zaltevik.cleanmyhouse.features.main.billing;

import od.c_2;

/**
 * Each instance selects one plan through the same callback: 0 monthly, 1 yearly, any other kind
 * lifetime.
 */
public final class PremiumScreenSupplier implements od.a_2 {
    public final int kind;
    public final c_2 onPlanSelected;

    public PremiumScreenSupplier(int kind, c_2 onPlanSelected) {
        this.kind = kind;
        this.onPlanSelected = onPlanSelected;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumScreenKt.selectMonthlyPlan(this.onPlanSelected);
            case 1:
                return PremiumScreenKt.selectYearlyPlan(this.onPlanSelected);
            default:
                return PremiumScreenKt.selectLifetimePlan(this.onPlanSelected);
        }
    }
}
