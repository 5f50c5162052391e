/*
 * Replays a composable call built from two captured objects and a changed value, with the composer
 * and an Integer supplied to invoke. Kind 0 recomposes the premium carousel and returns its
 * result. Kinds 1 to 4 call a method on first or with it, then return w_2.a, unboxing the incoming
 * Integer only to discard it.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

import ad.w_2;

import app.ui.u_2;

import w.h1_2;

public final class PremiumComposeFunction implements od.e_2 {
    public final Object first;
    public final Object second;
    public final int changed;
    public final int kind;

    public PremiumComposeFunction(Object obj, int changed, int kind, Object obj2) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.changed = changed;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                String packageName = (String) this.first;
                od.a_2 callback = (od.a_2) this.second;
                return PremiumCarouselKt.recomposePremiumCarousel(packageName, callback, this.changed, (y0.k_2) obj, (Integer) obj2);
            case 1:
                g1.g_2 state = (g1.g_2) this.first;
                ((Integer) obj2).intValue();
                // Here the | 1 is applied to the result of y0.h_2.y, whereas kinds 2 to 4 apply it
                // to changed before the call. For changed 4, this branch passes y(4) | 1, while
                // the others pass y(5).
                state.f(this.second, (y0.k_2) obj, y0.h_2.y(this.changed) | 1);
                return w_2.a;
            case 2:
                h1_2 title = (h1_2) this.first;
                ((Integer) obj2).intValue();
                title.a(this.second, (y0.k_2) obj, y0.h_2.y(this.changed | 1));
                return w_2.a;
            case 3:
                u_2 token = (u_2) this.first;
                ((Integer) obj2).intValue();
                y0.h_2.a(token, (od.e_2) this.second, (y0.k_2) obj, y0.h_2.y(this.changed | 1));
                return w_2.a;
            default:
                // Here first must be a u_2 array, and second an od.e_2 as in kind 3.
                u_2[] roots = (u_2[]) this.first;
                ((Integer) obj2).intValue();
                y0.h_2.b(roots, (od.e_2) this.second, (y0.k_2) obj, y0.h_2.y(this.changed | 1));
                return w_2.a;
        }
    }
}
