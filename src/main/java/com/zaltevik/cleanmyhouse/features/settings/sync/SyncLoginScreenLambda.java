/*
 * Three-argument lambda that supplies button text content for the login screen. It chooses by kind
 * and casts the arguments to p0_2, k_2 and an unboxed int.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import d0.p0_2;

import y0.k_2;
import y0.s0_2;

public final class SyncLoginScreenLambda implements od.f_2 {
    public final int kind;
    public final s0_2 state;

    public SyncLoginScreenLambda(s0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (kind) {
            case 0:
                // Kind 0 gives the switch-mode text and any other kind gives the login button
                // text; both read the held state.
                return SyncLoginActivityKt.switchModeButtonText(state, (p0_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
            default:
                return SyncLoginActivityKt.loginButtonText(state, (p0_2) obj, (k_2) obj2, ((Integer) obj3).intValue());
        }
    }
}
