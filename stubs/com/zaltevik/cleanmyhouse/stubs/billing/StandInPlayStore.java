// Stand-in for the Google Play Store side of Play Billing (no Play Store under Robolectric): the catalogue of the
// app's products with their prices, and the purchases the Play account owns. The account owns nothing and every
// purchase flow is cancelled by the user, so the app stays unpaid. Nothing here makes it paid: the hooks that do
// (testUserPays, testOwnsProduct) lie among the tests alone, in StandInPlayStoreHooks under src/test/java.
package com.zaltevik.cleanmyhouse.stubs.billing;

import android.content.Context;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInPlayStore {
    public static final String LIFETIME = "cmh_all_premium_features";
    public static final String SUBSCRIPTION = "cmh_premium_subscription";
    public static final String SUBSCRIPTION_LEGACY_YEARLY = "cmh_yearly_subscription";
    public static final String BASE_PLAN_MONTHLY = "cmh-premium-subscription-monthly";
    public static final String BASE_PLAN_YEARLY = "cmh-premium-subscription-yearly";

    public static final String LIFETIME_PRICE = "$14.99";
    public static final String MONTHLY_PRICE = "$1.49";
    public static final String YEARLY_PRICE = "$9.99";

    private static Context owner;
    private static StandInPlayStore current;

    private final String packageName;
    private final List<Purchase> owned = new ArrayList<>();
    /** Whether the user pays in every purchase flow, which then ends with a purchase. */
    boolean userPays;
    private int orders;

    private StandInPlayStore(Context app) {
        packageName = app.getPackageName();
    }

    /** The store of this application (a new application, as each Robolectric test has, starts with an empty one). */
    static synchronized StandInPlayStore of(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (owner != app) {
            owner = app;
            current = new StandInPlayStore(app);
        }
        return current;
    }

    static String typeOf(String productId) {
        return LIFETIME.equals(productId) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
    }

    /** Product details as Play sends them, or null for a product or type the catalogue does not hold. */
    ProductDetails details(String productId, String productType) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", productType)
                    .put("packageName", packageName)
                    .put("skuDetailsToken", "standin-details-" + productId);
            if (LIFETIME.equals(productId) && BillingClient.ProductType.INAPP.equals(productType)) {
                json.put("title", "All premium features (Clean My House)")
                        .put("name", "All premium features")
                        .put("description", "Unlock all premium features for life")
                        .put("oneTimePurchaseOfferDetails", price(LIFETIME_PRICE, 14_990_000L));
            } else if (SUBSCRIPTION.equals(productId) && BillingClient.ProductType.SUBS.equals(productType)) {
                json.put("title", "Premium subscription (Clean My House)")
                        .put("name", "Premium subscription")
                        .put("description", "All premium features while subscribed")
                        .put("subscriptionOfferDetails", new JSONArray()
                                .put(offer(BASE_PLAN_MONTHLY, "P1M", MONTHLY_PRICE, 1_490_000L))
                                .put(offer(BASE_PLAN_YEARLY, "P1Y", YEARLY_PRICE, 9_990_000L)));
            } else {
                return null;
            }
            // ProductDetails has only the package constructor the library itself builds it with from Play's JSON.
            Constructor<ProductDetails> constructor = ProductDetails.class.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(json.toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject price(String formatted, long micros) throws JSONException {
        return new JSONObject()
                .put("formattedPrice", formatted)
                .put("priceAmountMicros", micros)
                .put("priceCurrencyCode", "USD");
    }

    private static JSONObject offer(String basePlanId, String period, String formatted, long micros)
            throws JSONException {
        return new JSONObject()
                .put("basePlanId", basePlanId)
                .put("offerIdToken", "standin-offer-" + basePlanId)
                .put("offerTags", new JSONArray())
                .put("pricingPhases", new JSONArray().put(price(formatted, micros)
                        .put("billingPeriod", period)
                        .put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                        .put("billingCycleCount", 0)));
    }

    synchronized List<Purchase> purchases(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (typeOf(purchase.getProducts().get(0)).equals(productType)) {
                result.add(purchase);
            }
        }
        return result;
    }

    synchronized boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** The account buys productId: a purchased, unacknowledged purchase. */
    synchronized Purchase buy(String productId) {
        orders++;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + orders)
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "standin-purchase-" + productId + "-" + orders)
                    .put("quantity", 1)
                    .put("autoRenewing", BillingClient.ProductType.SUBS.equals(typeOf(productId)))
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks the purchase with this token acknowledged; false when the account owns no such purchase. */
    synchronized boolean acknowledge(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            Purchase purchase = owned.get(i);
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                    owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }

    /** Removes the purchase with this token; false when the account owns no such purchase. */
    synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                owned.remove(purchase);
                return true;
            }
        }
        return false;
    }
}
