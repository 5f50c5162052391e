/*
 * Starts one purchase flow on the fragment's callbacks: monthly for kind 0, yearly for kind 1 and
 * lifetime for any other kind. Unlike the dialog supplier, it has no dismiss branch.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumFragmentSupplier implements kotlin.jvm.functions.Function0 {
    public final PremiumFragment fragment;
    public final int kind;

    public PremiumFragmentSupplier(PremiumFragment premiumFragment, int kind) {
        this.kind = kind;
        this.fragment = premiumFragment;
    }

    @Override // Function0
    public final Object invoke() {
        // The callbacks are looked up on each call. When they are null, nothing is launched and
        // Unit is still returned, so a press made before the callbacks are attached is dropped.
        PremiumFragment.Callbacks callbacks = this.fragment.getMCallback();
        switch (this.kind) {
            case 0:
                if (callbacks != null) callbacks.launchMonthlyPurchase();
                return kotlin.Unit.INSTANCE;
            case 1:
                if (callbacks != null) callbacks.launchYearlyPurchase();
                return kotlin.Unit.INSTANCE;
            default:
                if (callbacks != null) callbacks.launchLifetimePurchase();
                return kotlin.Unit.INSTANCE;
        }
    }
}
