/*
 * Defers one premium-screen render to composition. Kind 0 renders the gold header and any other
 * kind renders the legal links, passing the stored changed value, the composer and the unboxed
 * Integer from invoke.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class PremiumScreenComposeFunction implements od.e_2 {
    public final int kind;
    public final int changed;

    public PremiumScreenComposeFunction(int changed, int kind) {
        this.kind = kind;
        this.changed = changed;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        y0.k_2 composer = (y0.k_2) obj;
        int intValue = (Integer) obj2;
        switch (this.kind) {
            case 0:
                return PremiumScreenKt.renderGoldHeader(this.changed, composer, intValue);
            default:
                return PremiumScreenKt.renderLegalLinks(this.changed, composer, intValue);
        }
    }
}
