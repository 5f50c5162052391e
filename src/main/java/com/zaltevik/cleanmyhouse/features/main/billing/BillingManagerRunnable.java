/*
 * Calls one BillingManager method when run. Kind 0 calls setupBillingClient, kind 1 calls
 * getSkuDetails, and any other kind calls checkGoogleUserPaid.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class BillingManagerRunnable implements Runnable {
    public final BillingManager manager;
    public final int kind;

    public BillingManagerRunnable(BillingManager billingManager, int kind) {
        this.kind = kind;
        this.manager = billingManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.manager.setupBillingClient();
                return;
            case 1:
                this.manager.getSkuDetails();
                return;
            default:
                this.manager.checkGoogleUserPaid();
                return;
        }
    }
}
