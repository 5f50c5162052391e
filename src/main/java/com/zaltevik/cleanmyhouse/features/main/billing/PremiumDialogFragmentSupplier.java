package com.zaltevik.cleanmyhouse.features.main.billing;

/**
 * Click target for the dialog: 0 buys monthly, 1 yearly, 2 lifetime. Any other kind dismisses the
 * dialog instead of purchasing.
 */
public final class PremiumDialogFragmentSupplier implements od.a_2 {
    public final PremiumDialogFragment fragment;
    public final int kind;

    public PremiumDialogFragmentSupplier(PremiumDialogFragment premiumDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = premiumDialogFragment;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumDialogFragment.onMonthlyPurchaseClick(this.fragment);
            case 1:
                return PremiumDialogFragment.onYearlyPurchaseClick(this.fragment);
            case 2:
                return PremiumDialogFragment.onLifetimePurchaseClick(this.fragment);
            default:
                return PremiumDialogFragment.dismissFragment(this.fragment);
        }
    }
}
