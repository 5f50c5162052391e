package com.zaltevik.cleanmyhouse.features.main.billing;

import ad.w_2;

import com.zaltevik.cleanmyhouse.features.settings.sync.SyncLoginActivityKt;

import h0.c_2;

import java.util.List;

import m1.q_2;

public final class PremiumComposeBuilder implements od.e_2 {
    public final Object value;
    public final int changed;
    public final int kind;

    /**
     * value must have the type that the kind's branch expects: FeatureRow for 0, List for 1,
     * od.a_2 for 2, and q_2 otherwise. A mismatch throws ClassCastException only when invoke runs,
     * not here.
     */
    public PremiumComposeBuilder(int changed, int kind, Object obj) {
        this.kind = kind;
        this.value = obj;
        this.changed = changed;
    }

    @Override // od.e_2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                FeatureRow limit = (FeatureRow) this.value;
                return PremiumScreenKt.renderFeatureTableRow(limit, this.changed, (y0.k_2) obj, (Integer) obj2);
            case 1:
                List rows = (List) this.value;
                return PremiumScreenKt.renderFeatureComparisonTable(rows, this.changed, (y0.k_2) obj, (Integer) obj2);
            case 2:
                od.a_2 refreshSyncLoginScreen = (od.a_2) this.value;
                return SyncLoginActivityKt.access$updateSyncLoginScreen(refreshSyncLoginScreen, this.changed, (y0.k_2) obj, (Integer) obj2);
            default:
                q_2 modifier = (q_2) this.value;
                ((Integer) obj2).intValue();
                // Unlike the other branches, this one passes y0.h_2.y(1) as the third argument and
                // puts changed itself last.
                c_2.b(modifier, (y0.k_2) obj, y0.h_2.y(1), this.changed);
                return w_2.a;
        }
    }

    /**
     * This constructor fixes kind at 3, so invoke always takes the default branch and value must
     * be a q_2.
     */
    public PremiumComposeBuilder(q_2 modifier, int i, int changed) {
        this.kind = 3;
        this.value = modifier;
        this.changed = changed;
    }
}
