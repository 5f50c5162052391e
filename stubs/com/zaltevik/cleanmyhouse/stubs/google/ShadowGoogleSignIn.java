// Stand-in for Google Sign-In (no Google account services under Robolectric): a Robolectric shadow of GoogleSignIn.
// The sign-in screen picks StandInAccount's one account: a sign-in result (RESULT_OK with any data Intent) signs it
// in; getLastSignedInAccount returns it until sign-out. Configured in src/test/resources/robolectric.properties.
package com.zaltevik.cleanmyhouse.stubs.google;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleSignIn.class, isInAndroidSdk = false)
public class ShadowGoogleSignIn {
    @Implementation
    protected static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return StandInAccount.isSignedIn(context) ? StandInAccount.account() : null;
    }

    @Implementation
    protected static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Context context = StandInAccount.signInContext;
        if (data == null || context == null) {
            // As the library answers a result without the sign-in data.
            return Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR));
        }
        StandInAccount.setSignedIn(context, true);
        return Tasks.forResult(StandInAccount.account());
    }
}
