/*
 * Holds composable lambdas that each show one localized string resource in a Text. They are
 * grouped under SyncLoginActivityKt for the email, password and confirm-password labels, the
 * password-mismatch message and the forgot-password text. Each is a val in an object, so each
 * lambda is created once and the same instance is reused wherever it is passed.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zaltevik.cleanmyhouse.R

object ComposableSingletons {
    object SyncLoginActivityKt {
        /**
         * The () -> Unit signature fits slot parameters such as a Material3 text field's label.
         */
        internal val emailLabel: @Composable () -> Unit =
            {
                Text(stringResource(R.string.sync_email_hint))
            }
        internal val passwordLabel: @Composable () -> Unit = {
            Text(stringResource(R.string.sync_password_hint))
        }
        internal val passwordsDontMatchText: @Composable () -> Unit =
            {
                Text(stringResource(R.string.sync_passwords_dont_match))
            }
        internal val confirmPasswordLabel: @Composable () -> Unit = {
            Text(stringResource(R.string.sync_confirm_password_hint))
        }
        // Content of the "forgot password" text button
        internal val forgotPasswordText: @Composable RowScope.() -> Unit =
            {
                Text(stringResource(R.string.sync_forgot_password))
            }
    }
}
