/*
 * Binds three prices, a premium flag and the fragment to a two-argument composable call. Kind 0
 * renders the fragment's scaffold and any other kind renders its premium content. Both receive the
 * stored values plus the composer and the unboxed Integer from invoke.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumFragmentComposeLambda implements od.e_2 {
    public final int kind;
    public final String monthlyPrice;
    public final String yearlyPrice;
    public final String lifetimePrice;
    public final boolean isPremium;
    public final PremiumFragment fragment;

    /**
     * Arguments arrive as monthly, yearly and lifetime price, then the flag, fragment and kind.
     * Both branches throw on a null Integer when it is unboxed in invoke.
     */
    public PremiumFragmentComposeLambda(String str, String str2, String str3, boolean z, PremiumFragment premiumFragment, int kind) {
        this.kind = kind;
        this.monthlyPrice = str;
        this.yearlyPrice = str2;
        this.lifetimePrice = str3;
        this.isPremium = z;
        this.fragment = premiumFragment;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                y0.k_2 composer = (y0.k_2) obj;
                int intValue = (Integer) obj2;
                return PremiumFragment.renderScaffold(this.monthlyPrice, this.yearlyPrice, this.lifetimePrice, this.isPremium, this.fragment, composer, intValue);
            default:
                y0.k_2 composer2 = (y0.k_2) obj;
                int intValue2 = (Integer) obj2;
                return PremiumFragment.renderPremiumContent(this.monthlyPrice, this.yearlyPrice, this.lifetimePrice, this.isPremium, this.fragment, composer2, intValue2);
        }
    }
}
