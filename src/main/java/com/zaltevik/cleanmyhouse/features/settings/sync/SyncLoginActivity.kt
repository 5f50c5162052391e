/*
 * Shows a Compose form that signs the user in to sync, registers a new account, or opens the
 * password reset page in the browser. SyncLoginActivity only hosts SyncLoginScreen, and finishes
 * with RESULT_OK when the screen calls its onLoginSuccess callback. The screen keeps all form
 * state in remembered Compose state and derives from it whether submitting is allowed. On submit
 * it launches a coroutine that calls SyncManager.register or SyncManager.login, then turns the
 * SyncResult into the callback, an info message or an error message. A successful registration
 * sends the form back to sign-in mode instead of finishing.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.zaltevik.cleanmyhouse.R
import com.zaltevik.cleanmyhouse.features.settings.sync.api.ApiClient
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncManager
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncResult
import kotlinx.coroutines.launch

/**
 * Sign-in screen for sync: signs in, registers a new account, or opens the password reset page.
 * Finishes with RESULT_OK once signed in.
 */
class SyncLoginActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The UI is entirely Compose; its only link back to the activity is the onLoginSuccess
        // lambda, which ends the screen with RESULT_OK.
        setContent {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    SyncLoginScreen(onLoginSuccess = { finishWithResultOk() })
                }
            }
        }
    }

    private fun finishWithResultOk() {
        // RESULT_OK must be set before finish() for the caller to receive it.
        setResult(RESULT_OK)
        finish()
    }
}

@Composable
fun SyncLoginScreen(onLoginSuccess: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one SyncManager across recompositions, and it is built from the application
    // context rather than from the activity.
    val syncManager = remember { SyncManager(context.applicationContext) }

    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var isRegisterMode by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var infoMessage by remember { mutableStateOf<String?>(null) }

    // A mismatch is flagged only once something has been typed in the confirmation field, so an
    // empty field shows no error: password "abc" with confirm "ab" in register mode gives true,
    // and with confirm "" gives false.
    val passwordsMismatch = isRegisterMode && confirmPassword.isNotEmpty() && confirmPassword != password
    // Submitting needs no request in flight, a non-blank email and a non-empty password; register
    // mode also needs a non-empty, matching confirmation, while sign-in mode ignores
    // confirmPassword, so a leftover value there can't block it.
    val canSubmit = !isLoading && email.isNotBlank() && password.isNotEmpty() &&
        (!isRegisterMode || (confirmPassword.isNotEmpty() && !passwordsMismatch))

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(if (isRegisterMode) R.string.sync_register else R.string.sync_sign_in_title),
            style = MaterialTheme.typography.headlineSmall,
        )
        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = ComposableSingletons.SyncLoginActivityKt.emailLabel,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = ComposableSingletons.SyncLoginActivityKt.passwordLabel,
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth(),
        )
        // The confirmation field is only composed in register mode; its value is kept when the
        // mode is toggled.
        if (isRegisterMode) {
            OutlinedTextField(
                value = confirmPassword,
                onValueChange = { confirmPassword = it },
                label = ComposableSingletons.SyncLoginActivityKt.confirmPasswordLabel,
                singleLine = true,
                isError = passwordsMismatch,
                supportingText = if (passwordsMismatch) ComposableSingletons.SyncLoginActivityKt.passwordsDontMatchText else null,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // At most one of the two messages is set by a submit, since both are cleared before each
        // request.
        errorMessage?.let {
            Text(text = it, color = MaterialTheme.colorScheme.error)
        }
        infoMessage?.let {
            Text(text = it, color = MaterialTheme.colorScheme.primary)
        }
        // Clearing the messages and setting isLoading before launching makes canSubmit false at
        // once, disabling the button so a second request can't start while one runs.
        Button(
            onClick = {
                errorMessage = null
                infoMessage = null
                isLoading = true
                scope.launch {
                    // The email is trimmed before it is sent; the password is sent exactly as
                    // typed.
                    val result = if (isRegisterMode) {
                        syncManager.register(email.trim(), password)
                    } else {
                        syncManager.login(email.trim(), password)
                    }
                    // isLoading is reset before the result is handled, so the button is enabled
                    // again whatever the outcome.
                    isLoading = false
                    when (result) {
                        is SyncResult.Success -> onLoginSuccess()
                        is SyncResult.RegistrationSuccess -> {
                            // The new account signs in from the sign-in form once verified.
                            infoMessage = result.message
                            // Switching to sign-in keeps the email and password in place, so the
                            // user can sign in with the same values.
                            isRegisterMode = false
                            confirmPassword = ""
                        }
                        is SyncResult.Error -> errorMessage = result.message
                    }
                }
            },
            enabled = canSubmit,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // While a request runs, the button shows a small spinner in place of its label.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(if (isRegisterMode) R.string.sync_register else R.string.sync_sign_in_title))
            }
        }
        // Toggling the mode clears both messages; it is disabled while loading, so the mode can't
        // change during a request.
        TextButton(
            onClick = {
                isRegisterMode = !isRegisterMode
                errorMessage = null
                infoMessage = null
            },
            enabled = !isLoading,
        ) {
            Text(stringResource(if (isRegisterMode) R.string.sync_switch_to_sign_in else R.string.sync_switch_to_register))
        }
        // The reset link is only offered in sign-in mode.
        if (!isRegisterMode) {
            TextButton(
                onClick = { openPasswordReset(context) },
                content = ComposableSingletons.SyncLoginActivityKt.forgotPasswordText,
            )
        }
    }
}

/** Opens the sync server's password reset page in the browser. */
fun openPasswordReset(context: Context) {
    // The reset path is appended directly to ApiClient.baseUrl, so that base needs a trailing
    // slash for the two to join into one valid URL.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.baseUrl(context) + "accounts/password/reset/"))
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the given context is not an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
