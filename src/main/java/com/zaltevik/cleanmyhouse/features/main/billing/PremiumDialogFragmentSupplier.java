/*
 * Turns a press in the premium dialog into an action on its fragment. Kinds 0 to 2 start the
 * monthly, yearly or lifetime purchase through the fragment's callbacks, and any other kind
 * dismisses the dialog with dismissAllowingStateLoss.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumDialogFragmentSupplier implements kotlin.jvm.functions.Function0 {
    public final PremiumDialogFragment fragment;
    public final int kind;

    public PremiumDialogFragmentSupplier(PremiumDialogFragment premiumDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = premiumDialogFragment;
    }

    @Override // Function0
    public final Object invoke() {
        // The callbacks are read on each invoke, not when the supplier is built, so a callback set
        // or cleared later is honoured. When it is null, the purchase kinds do nothing and still
        // return Unit.
        PremiumDialogFragment.Callbacks callbacks = this.fragment.getMCallback();
        switch (this.kind) {
            case 0:
                if (callbacks != null) callbacks.launchMonthlyPurchase();
                return kotlin.Unit.INSTANCE;
            case 1:
                if (callbacks != null) callbacks.launchYearlyPurchase();
                return kotlin.Unit.INSTANCE;
            case 2:
                if (callbacks != null) callbacks.launchLifetimePurchase();
                return kotlin.Unit.INSTANCE;
            default:
                this.fragment.dismissAllowingStateLoss();
                return kotlin.Unit.INSTANCE;
        }
    }
}
