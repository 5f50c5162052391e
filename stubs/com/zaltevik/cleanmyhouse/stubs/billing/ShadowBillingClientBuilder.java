// Stand-in for Play Billing (no Play Store under Robolectric): a Robolectric shadow of BillingClient.Builder whose
// build() returns a StandInBillingClient instead of the library's client that binds to the Play Store's service.
// It checks what the real build() checks. Configured in src/test/resources/robolectric.properties (shadows=...).
package com.zaltevik.cleanmyhouse.stubs.billing;

import android.content.Context;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
public class ShadowBillingClientBuilder {
    @RealObject
    private BillingClient.Builder realBuilder;

    @Implementation
    protected BillingClient build() {
        Context context = field(Context.class);
        PurchasesUpdatedListener listener = field(PurchasesUpdatedListener.class);
        PendingPurchasesParams pendingPurchases = field(PendingPurchasesParams.class);
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (listener != null && pendingPurchases == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        return new StandInBillingClient(context, listener);
    }

    /** The builder keeps what its setters were given in fields with obfuscated names; each has its own type. */
    private <T> T field(Class<T> type) {
        for (Field field : BillingClient.Builder.class.getDeclaredFields()) {
            if (field.getType() == type) {
                try {
                    field.setAccessible(true);
                    return type.cast(field.get(realBuilder));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("BillingClient.Builder keeps no " + type.getName());
    }
}
