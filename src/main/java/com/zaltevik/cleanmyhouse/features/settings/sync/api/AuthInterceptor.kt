package com.zaltevik.cleanmyhouse.features.settings.sync.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that injects the `Authorization: Token <token>` header.
 *
 * Skips injection for registration and login paths.
 * Reads the token via [tokenProvider] on every request so it always uses
 * the latest stored token.
 */
class AuthInterceptor(
    private val tokenProvider: () -> String?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Uses contains, not equality, so any path holding these segments under any prefix goes
        // out without the header.
        val path = request.url.encodedPath

        // Skip auth header for registration and login endpoints
        if (path.contains("auth/register") ||
            path.contains("auth/login")
        ) {
            return chain.proceed(request)
        }

        val token = tokenProvider()
        // With no stored token, the request is sent unauthenticated rather than failing here.
        if (token.isNullOrBlank()) {
            return chain.proceed(request)
        }

        // addHeader appends, so an existing Authorization header would be sent twice.
        val authedRequest = request.newBuilder()
            .addHeader(
                "Authorization",
                "Token $token"
            )
            .build()

        return chain.proceed(authedRequest)
    }
}
