package com.zaltevik.cleanmyhouse.stubs

import android.accounts.Account
import android.content.Intent
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.testing.http.MockHttpTransport
import com.google.api.client.testing.http.MockLowLevelHttpResponse
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.zaltevik.cleanmyhouse.stubs.google.StandInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/** The Google Sign-In stand-in signs in one local account, and the Drive client gets its fixed token. */
@RunWith(RobolectricTestRunner::class)
class StandInGoogleAccountTest {

    @Test
    fun signInGivesTheDriveClientTheLocalTokenUntilSignOut() {
        val app = RuntimeEnvironment.getApplication()
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail().requestScopes(Scope(DriveScopes.DRIVE_APPDATA)).build()
        val client = GoogleSignIn.getClient(app, options)
        assertNull(GoogleSignIn.getLastSignedInAccount(app))

        client.signInIntent
        assertTrue(GoogleSignIn.getSignedInAccountFromIntent(null).exception is ApiException)
        val account = GoogleSignIn.getSignedInAccountFromIntent(Intent()).result!!
        assertEquals(StandInAccount.EMAIL, account.email)
        assertEquals(StandInAccount.EMAIL, GoogleSignIn.getLastSignedInAccount(app)!!.email)

        // The Drive client asks the credential for the token off the main thread, as BackupManager does.
        val transport = MockHttpTransport.Builder()
            .setLowLevelHttpResponse(MockLowLevelHttpResponse().setContentType("application/json").setContent("{\"files\":[]}"))
            .build()
        val credential = GoogleAccountCredential.usingOAuth2(app, listOf(DriveScopes.DRIVE_APPDATA))
        credential.setSelectedAccount(Account(account.email!!, "com.google"))
        val drive = Drive.Builder(transport, GsonFactory(), credential).setApplicationName("test").build()
        Executors.newSingleThreadExecutor().submit { drive.files().list().setSpaces("appDataFolder").execute() }.get()
        assertEquals("Bearer " + StandInAccount.TOKEN, transport.lowLevelHttpRequest.getFirstHeaderValue("Authorization"))

        var signedOut = false
        client.signOut().addOnCompleteListener { signedOut = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signedOut)
        assertNull(GoogleSignIn.getLastSignedInAccount(app))
    }
}
