/*
 * Runs a zero-argument action chosen by kind. Kinds 0 and 1 open the privacy policy and the terms
 * of use from the premium screen, and kind 2 opens password reset from the sync login code. Kind 3
 * and any higher kind resolve a data-store file path under a firebaseSessions folder and return
 * the file.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

import android.content.Context;

import com.zaltevik.cleanmyhouse.features.settings.sync.SyncLoginActivityKt;

import java.io.File;

import w6.u_2;

public final class PremiumFileSupplier implements od.a_2 {
    public final int kind;
    public final Context context;

    public PremiumFileSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumScreenKt.openPrivacyPolicy(this.context);
            case 1:
                return PremiumScreenKt.openTermsOfUse(this.context);
            case 2:
                return SyncLoginActivityKt.openPasswordReset(this.context);
            case 3:
                // The relative path is resolved with the context through u_2.p, and the File is
                // passed to fc.p_2.c before being returned. Kind 3 and the default branch differ
                // only in the file name.
                File configsFile = u_2.p(this.context, "firebaseSessions/sessionConfigsDataStore.data");
                fc.p_2.c(configsFile);
                return configsFile;
            default:
                File sessionFile = u_2.p(this.context, "firebaseSessions/sessionDataStore.data");
                fc.p_2.c(sessionFile);
                return sessionFile;
        }
    }
}
