/*
 * Reads a value out of the held state object on demand, with kind choosing how. Kind 0 delegates
 * to readLoginState and kind 1 returns a Boolean. All other kinds return an s_2 that must not be
 * null.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import k2.s_2;

import y0.s0_2;

public final class SyncLoginStateSupplier implements od.a_2 {
    public final int kind;
    public final s0_2 state;

    public SyncLoginStateSupplier(s0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SyncLoginActivityKt.readLoginState(state);
            case 1:
                {
                    Boolean bool = (Boolean) state.getValue();
                    // Calling booleanValue forces unboxing, so a null state value throws here
                    // instead of being returned.
                    bool.booleanValue();
                    return bool;
                }
            case 2:
                {
                    s_2 value = (s_2) state.getValue();
                    // A null value is rejected: the message goes to c0.a_2.d and ad.d_2 is thrown,
                    // so callers never receive null from this kind.
                    if (value == null) {
                        c0.a_2.d("Required value was null.");
                        throw new ad.d_2();
                    }
                    return value;
                }
            case 3:
                {
                    // Kind 3 runs the same non-null check as kind 2.
                    s_2 value = (s_2) state.getValue();
                    if (value == null) {
                        c0.a_2.d("Required value was null.");
                        throw new ad.d_2();
                    }
                    return value;
                }
            default:
                {
                    // Any kind above 3, and any negative kind, also gets the check and returns the
                    // same non-null s_2.
                    s_2 value = (s_2) state.getValue();
                    if (value == null) {
                        c0.a_2.d("Required value was null.");
                        throw new ad.d_2();
                    }
                    return value;
                }
        }
    }
}
