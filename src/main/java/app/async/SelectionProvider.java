/*
 * Function0 that reads from a ScrollNode. Variant 0 returns the node's currentValue. Any other
 * variant returns bounds taken from the node's focusTarget, or null.
 */
package app.async;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

public final class SelectionProvider implements Function0 {
    public final int variant;
    public final ScrollNode owner;

    public SelectionProvider(ScrollNode scrollNode, int i) {
        this.variant = i;
        this.owner = scrollNode;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return this.owner.currentValue;
            default:
                r1.z_2 focusTarget = this.owner.focusTarget;
                boolean attached = ((m1.p_2) focusTarget).n.A;
                s1.c_2 bounds = null;
                // Bounds are looked up only when ((m1.p_2) focusTarget).n.A is true; otherwise the
                // result is null.
                if (attached) {
                    r1.x_2 state = focusTarget.A0();
                    int ordinal = state.ordinal();
                    // Ordinals 0–2 look up bounds, ordinal 3 leaves null, and any other ordinal
                    // throws NoWhenBranchMatchedException.
                    if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                        if (ordinal != 3) {
                            throw new NoWhenBranchMatchedException();
                        }
                    } else if (state.a()) {
                        bounds = focusTarget.y0(null);
                    } else {
                        r1.z_2 focused = ((r1.o_2) ((n2.u_2) m2.j_2.u(focusTarget)).getFocusOwner()).f();
                        if (focused != null) {
                            bounds = focused.y0(m2.j_2.s(focusTarget));
                        }
                    }
                }
                return bounds;
        }
    }
}
