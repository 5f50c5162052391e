package com.zaltevik.cleanmyhouse.features.main.billing;

/**
 * Purchase click target: 0 monthly, 1 yearly, any other kind lifetime. Unlike the dialog supplier,
 * it has no dismiss case.
 */
public final class PremiumFragmentSupplier implements od.a_2 {
    public final PremiumFragment fragment;
    public final int kind;

    public PremiumFragmentSupplier(PremiumFragment premiumFragment, int kind) {
        this.kind = kind;
        this.fragment = premiumFragment;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumFragment.onMonthlyPurchaseClick(this.fragment);
            case 1:
                return PremiumFragment.onYearlyPurchaseClick(this.fragment);
            default:
                return PremiumFragment.onLifetimePurchaseClick(this.fragment);
        }
    }
}
