/*
 * Forwards billing results to BillingManager's static handlers, passing the stored manager as the
 * first argument. Billing results and consume results each go to a single handler whatever the
 * kind. Only details results branch: kind 1 goes to the subscription handler and every other kind
 * to the product handler.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

public final class BillingPurchaseCallback {
    public final BillingManager manager;
    public final int kind;

    public BillingPurchaseCallback(BillingManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    public void onBillingResult(h7.f_2 billingResult) {
        BillingManager.handleBillingResult(this.manager, billingResult);
    }

    public void onConsumeResult(h7.f_2 billingResult, String purchaseToken) {
        BillingManager.handleConsumeResult(this.manager, billingResult, purchaseToken);
    }

    public void onDetailsResult(h7.f_2 billingResult, h7.p_2 productDetails) {
        switch (this.kind) {
            case 1:
                BillingManager.handleSubscriptionDetails(this.manager, billingResult, productDetails);
                return;
            default:
                BillingManager.handleProductDetails(this.manager, billingResult, productDetails);
                return;
        }
    }
}
