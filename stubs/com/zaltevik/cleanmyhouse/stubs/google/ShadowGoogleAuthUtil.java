// Stand-in for Google's OAuth2 token service (GoogleAuthUtil asks Google Play services, absent under Robolectric):
// a Robolectric shadow that hands out StandInAccount.TOKEN for StandInAccount.EMAIL, the one account on the device.
// GoogleAccountCredential, which the Drive client uses, gets its token here. Configured in
// src/test/resources/robolectric.properties.
package com.zaltevik.cleanmyhouse.stubs.google;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleAuthUtil.class, isInAndroidSdk = false)
public class ShadowGoogleAuthUtil {
    @Implementation
    protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // As the library refuses: a token request blocks on the network.
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        if (!StandInAccount.EMAIL.equals(accountName)) {
            // As Google answers for an account the device does not have.
            throw new GoogleAuthException("BadUsername");
        }
        return StandInAccount.TOKEN;
    }

    @Implementation
    protected static String getToken(Context context, Account account, String scope) throws GoogleAuthException {
        return getToken(context, account == null ? null : account.name, scope);
    }

    @Implementation
    protected static void clearToken(Context context, String token) {
        // The token is fixed; there is no cache to clear.
    }
}
