// Stand-in for the Google account on the device and Google Sign-In's record of who is signed in (no Google account
// services under Robolectric). There is ONE local account, EMAIL; the Drive client gets the fixed OAuth token TOKEN
// for it, which the Drive stand-in server accepts. Sign-in is kept in the app's own preferences, as Google Sign-In
// keeps it in its own, so it lasts until sign-out.
package com.zaltevik.cleanmyhouse.stubs.google;

import android.accounts.Account;
import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class StandInAccount {
    /** The one Google account on this device. */
    public static final String EMAIL = "user@example.com";
    /** The OAuth2 access token Google hands out for EMAIL (any scope); the Drive stand-in server checks it. */
    public static final String TOKEN = "standin-oauth-token-user-example-com";
    /** The scopes a sign-in grants: the email and the Drive app-data scope the app asks for. */
    public static final String SCOPE_EMAIL = "email";
    public static final String SCOPE_DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";

    private static final String PREFS = "standin_google_sign_in";
    private static final String KEY_SIGNED_IN = "signed_in";

    /** The application that made the last sign-in intent; the sign-in result comes back to it. */
    static Context signInContext;

    private StandInAccount() {
    }

    static GoogleSignInAccount account() {
        return GoogleSignInAccount.fromAccountAndScopes(new Account(EMAIL, "com.google"),
                new Scope(SCOPE_EMAIL), new Scope(SCOPE_DRIVE_APPDATA));
    }

    static boolean isSignedIn(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SIGNED_IN, false);
    }

    static void setSignedIn(Context context, boolean signedIn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SIGNED_IN, signedIn).commit();
    }
}
