// Stand-in for Google Sign-In (no Google account services under Robolectric): a Robolectric shadow of
// GoogleSignInClient. Its sign-in intent opens the (absent) account picker, whose result ShadowGoogleSignIn reads;
// signOut and revokeAccess forget StandInAccount's account. Configured in src/test/resources/robolectric.properties.
package com.zaltevik.cleanmyhouse.stubs.google;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = GoogleSignInClient.class, isInAndroidSdk = false)
public class ShadowGoogleSignInClient {
    @RealObject
    private GoogleSignInClient realClient;

    private Context context() {
        return realClient.getApplicationContext();
    }

    @Implementation
    protected Intent getSignInIntent() {
        // Unlike the library, this records the app context, which ShadowGoogleSignIn needs before
        // a sign-in result counts.
        StandInAccount.signInContext = context();
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context().getPackageName());
    }

    @Implementation
    protected Task<GoogleSignInAccount> silentSignIn() {
        return StandInAccount.isSignedIn(context()) ? Tasks.forResult(StandInAccount.account())
                : Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    @Implementation
    protected Task<Void> signOut() {
        StandInAccount.setSignedIn(context(), false);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> revokeAccess() {
        // Unlike the library, this revokes no granted scopes and only signs out, as signOut does.
        StandInAccount.setSignedIn(context(), false);
        return Tasks.forResult(null);
    }
}
