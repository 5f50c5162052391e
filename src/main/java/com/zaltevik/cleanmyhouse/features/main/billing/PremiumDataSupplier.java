package com.zaltevik.cleanmyhouse.features.main.billing;

import ad.w_2;

import app.db.dispatch.u_2;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Kinds 0 and 1 forward to premium callbacks, kind 2 returns the callback's list, and any other
 * kind runs the callback and returns w_2.a.
 */
public final class PremiumDataSupplier implements od.a_2 {
    public final int kind;
    public final od.a_2 callback;

    public PremiumDataSupplier(int kind, od.a_2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumCarouselKt.invokeCallback(this.callback);
            case 1:
                return PremiumScreenKt.invokePricingCardClick(this.callback);
            case 2:
                List list;
                try {
                    // the callback may throw this checked exception without declaring it
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) this.callback.invoke();
                } catch (SSLPeerUnverifiedException unused) {
                    // Only this exception is caught, and it yields u_2.n instead of propagating;
                    // any other exception still escapes.
                    list = u_2.n;
                }
                return list;
            default:
                this.callback.invoke();
                return w_2.a;
        }
    }
}
