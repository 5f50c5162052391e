package com.zaltevik.cleanmyhouse.features.main.billing;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Kinds 0 and 1 forward to premium callbacks, kind 2 returns the callback's list, and any other
 * kind runs the callback and returns Unit.
 */
public final class PremiumDataSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function0 callback;

    public PremiumDataSupplier(int kind, kotlin.jvm.functions.Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.callback.invoke();
            case 1:
                return this.callback.invoke();
            case 2:
                List list;
                try {
                    // the callback may throw this checked exception without declaring it
                    if (false) {
                        throw (SSLPeerUnverifiedException) null;
                    }
                    list = (List) this.callback.invoke();
                } catch (SSLPeerUnverifiedException unused) {
                    // Only this exception is caught, and it yields an empty list instead of propagating;
                    // any other exception still escapes.
                    list = CollectionsKt.emptyList();
                }
                return list;
            default:
                this.callback.invoke();
                return Unit.INSTANCE;
        }
    }
}
