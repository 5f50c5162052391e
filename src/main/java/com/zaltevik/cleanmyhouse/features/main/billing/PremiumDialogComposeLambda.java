/*
 * Binds the three price strings and the dialog fragment to a two-argument composable call. Kind 0
 * renders the scaffold and any other kind renders the premium content, each receiving the composer
 * and the unboxed Integer from invoke.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumDialogComposeLambda implements od.e_2 {
    public final int kind;
    public final String monthlyPrice;
    public final String yearlyPrice;
    public final String lifetimePrice;
    public final PremiumDialogFragment fragment;

    /**
     * The strings are stored in the order monthly, yearly and lifetime price, so callers must pass
     * them in that order. The kind is fixed here and picks the renderer on every invoke.
     */
    public PremiumDialogComposeLambda(String str, String str2, String str3, PremiumDialogFragment premiumDialogFragment, int kind) {
        this.kind = kind;
        this.monthlyPrice = str;
        this.yearlyPrice = str2;
        this.lifetimePrice = str3;
        this.fragment = premiumDialogFragment;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                y0.k_2 composer = (y0.k_2) obj;
                int intValue = (Integer) obj2;
                return PremiumDialogFragment.renderScaffold(this.monthlyPrice, this.yearlyPrice, this.lifetimePrice, this.fragment, composer, intValue);
            default:
                y0.k_2 composer2 = (y0.k_2) obj;
                int intValue2 = (Integer) obj2;
                return PremiumDialogFragment.renderPremiumContent(this.monthlyPrice, this.yearlyPrice, this.lifetimePrice, this.fragment, composer2, intValue2);
        }
    }
}
