/*
 * Runs one of four three-argument composable lambdas chosen by kind. Kind 0 draws the premium lock
 * icon, kind 1 draws the sync login cloud card content, kind 2 transforms a modifier, and any
 * other kind draws inside a card scope. Every branch unboxes the third argument as an Integer, so
 * it must not be null.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

import ad.w_2;

import com.zaltevik.cleanmyhouse.features.settings.sync.ComposableSingletons$SyncLoginActivityKt;

import d0.p0_2;
import d0.s0_2;

import m1.n_2;
import m1.q_2;

import od.c_2;

import s0.c1_2;
import s0.d1_2;

import t1.x_2;

public final class PremiumComposeLambda implements od.f_2 {
    public final int kind;

    public PremiumComposeLambda(int kind) {
        this.kind = kind;
    }

    @Override // od.f_2
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$PremiumScreenKt.premiumLockIcon((Boolean) obj, (y0.k_2) obj2, (Integer) obj3);
            case 1:
                return ComposableSingletons$SyncLoginActivityKt.cloudCardContent((p0_2) obj, (y0.k_2) obj2, (Integer) obj3);
            case 2:
                q_2 modifier = (q_2) obj;
                y0.k_2 composer = (y0.k_2) obj2;
                ((Integer) obj3).intValue();
                // Kind 2 reads a color from the composer, builds a d7.s_2 from it, and appends the
                // resulting draw modifier to the incoming modifier. The W call here and the
                // q(false) call below bracket this work and must stay paired.
                y0.o_2 composerImpl = (y0.o_2) composer;
                composerImpl.W(-2126899193);
                long color = ((c1_2) composerImpl.j(d1_2.a)).a;
                boolean colorChanged = composerImpl.e(color);
                // A new d7.s_2 is built and stored only when e reports a color change or L returns
                // y0.j_2.a. Otherwise the stored object is reused, so the draw block stays stable
                // while the color is unchanged.
                Object cached = composerImpl.L();
                if (colorChanged || cached == y0.j_2.a) {
                    cached = new d7.s_2(color, 1);
                    composerImpl.f0(cached);
                }
                c_2 drawBlock = (c_2) cached;
                q_2 textColorModifier = modifier.a(q1.f_2.e(n_2.a, drawBlock));
                composerImpl.q(false);
                return textColorModifier;
            default:
                z.c_2 cardScope = (z.c_2) obj;
                y0.k_2 cardComposer = (y0.k_2) obj2;
                int changed = (Integer) obj3;
                // This uses the same bit test as the lock icon. For example, with changed 0 and
                // f(cardScope) true, changed becomes 4, and 4 & 0x13 is 4, so the card content is
                // drawn.
                if ((changed & 6) == 0) {
                    changed |= ((y0.o_2) cardComposer).f(cardScope) ? 4 : 2;
                }
                boolean shouldCompose = (changed & 0x13) != 18;
                int forceFlag = changed & 1;
                y0.o_2 cardComposerImpl = (y0.o_2) cardComposer;
                if (cardComposerImpl.O(forceFlag, shouldCompose)) {
                    d0.i.a(y.l_2.d(s0_2.b(d0.a_2.j(n_2.a, 0.0F, z.e_2.l, 1).a(s0_2.a), z.e_2.k), cardScope.c, x_2.b), cardComposerImpl, 0);
                } else {
                    cardComposerImpl.R();
                }
                return w_2.a;
        }
    }
}
