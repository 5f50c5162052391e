/*
 * Two-argument lambda that forwards to one of two password text field builders in
 * SyncLoginActivityKt, passing the held state and the unboxed int.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import od.e_2;

import y0.k_2;
import y0.s0_2;

public final class SyncLoginKtLambda implements e_2 {
    public final int kind;
    public final s0_2 stateHolder;

    public SyncLoginKtLambda(s0_2 stateHolder, int kind) {
        this.kind = kind;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // Kind 0 calls the inner builder and every other kind calls the outer one. A null
                // second argument fails on unboxing.
                return SyncLoginActivityKt.passwordTextFieldInner(stateHolder, (k_2) obj, ((Integer) obj2).intValue());
            default:
                return SyncLoginActivityKt.passwordTextFieldOuter(stateHolder, (k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
