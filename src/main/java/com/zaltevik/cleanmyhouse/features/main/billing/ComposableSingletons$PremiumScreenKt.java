/*
 * Holds one shared composable lambda that draws a 48-unit icon from a premium flag, tinted with
 * q_2.c. The icon is the crown drawable when the flag is true and the lock drawable otherwise. The
 * static block wraps a kind-0 PremiumComposeLambda in a g1.g_2, which
 * getLambda$_2001609656$app_release returns. Kind 0 of that lambda calls premiumLockIcon, which in
 * turn reaches the drawing code below.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

import ad.w_2;

import com.zaltevik.cleanmyhouse.R;

import d0.s0_2;

import m1.n_2;

import t1.q_2;

import v0.y_2;

public final class ComposableSingletons$PremiumScreenKt {
    public static final ComposableSingletons$PremiumScreenKt INSTANCE = new ComposableSingletons$PremiumScreenKt();

    private static od.f_2 _lambda$_2001609656;

    static {
        PremiumComposeLambda lockIconLambda = new PremiumComposeLambda(0);
        _lambda$_2001609656 = new g1.g_2(-2001609656, false, lockIconLambda);
    }

    public static w_2 premiumLockIcon(boolean isPremium, y0.k_2 composer, int changed) {
        return lambda__2001609656$lambda$0(isPremium, composer, changed);
    }

    private static final w_2 lambda__2001609656$lambda$0(boolean isPremium, y0.k_2 composer, int changed) {
        // When the bits in 6 are clear, the result of g(isPremium) is folded into changed. For
        // example, with changed 0 and g returning false, changed becomes 2, and 2 & 0x13 is 2, not
        // 18, so the icon is drawn.
        if ((changed & 6) == 0) {
            changed |= ((y0.o_2) composer).g(isPremium) ? 4 : 2;
        }
        // skip drawing when nothing changed since the last composition
        boolean shouldCompose = (changed & 0x13) != 18;
        int forceFlag = changed & 1;
        y0.o_2 composerImpl = (y0.o_2) composer;
        if (composerImpl.O(forceFlag, shouldCompose)) {
            y1.b_2 painter = ra.b_2.v(isPremium ? R.drawable.ic_crown_24dp : R.drawable.ic_lock_24dp, composerImpl, 0);
            long tint = q_2.c;
            y_2.a(painter, null, s0_2.e(n_2.a, 48), tint, composerImpl, 3512, 0);
        } else {
            composerImpl.R();
        }
        return w_2.a;
    }

    public final od.f_2 getLambda$_2001609656$app_release() {
        return _lambda$_2001609656;
    }
}
