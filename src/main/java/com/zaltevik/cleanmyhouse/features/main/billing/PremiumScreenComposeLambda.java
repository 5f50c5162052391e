/*
 * Captures the included and premium flags and renders a check mark from them on invoke, passing
 * along the stored changed value, the composer and the unboxed Integer. The constructor takes
 * changed first.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumScreenComposeLambda implements od.e_2 {
    public final boolean included;
    public final boolean premium;
    public final int changed;

    public PremiumScreenComposeLambda(int changed, boolean included, boolean premium) {
        this.included = included;
        this.premium = premium;
        this.changed = changed;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        y0.k_2 composer = (y0.k_2) obj;
        int intValue = (Integer) obj2;
        return PremiumScreenKt.renderCheckMark(this.included, this.premium, this.changed, composer, intValue);
    }
}
