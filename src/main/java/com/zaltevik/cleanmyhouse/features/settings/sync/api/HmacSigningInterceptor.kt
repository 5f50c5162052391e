package com.zaltevik.cleanmyhouse.features.settings.sync.api

import okhttp3.Interceptor
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * OkHttp interceptor that adds HMAC-SHA256 signature headers to requests.
 *
 * Headers added:
 *  - `X-Signature`: hex-encoded HMAC-SHA256 of `<timestamp>.<body>`
 *  - `X-Timestamp`: Unix timestamp (seconds) when the signature was generated
 *
 * If [secret] is blank, signing is disabled and requests pass through
 * unmodified. Registration and login endpoints are excluded.
 *
 * The body is read into memory and re-attached to the signed request.
 */
class HmacSigningInterceptor(
    private val secret: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (secret.isBlank()) {
            return chain.proceed(request)
        }

        val method = request.method
        // Only methods that carry a body are signed. GET and DELETE get no signature headers.
        if (method != "POST" && method != "PUT" && method != "PATCH") {
            return chain.proceed(request)
        }

        val path = request.url.encodedPath
        if (path.contains("auth/register") ||
            path.contains("auth/login")
        ) {
            return chain.proceed(request)
        }

        // Whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val body = request.body
        val bodyBytes = if (body != null) {
            val buffer = Buffer()
            // writeTo consumes the body, so the same bytes are attached again below.
            body.writeTo(buffer)
            buffer.readByteArray()
        } else {
            ByteArray(0)
        }

        // The message is the timestamp, a dot, then the raw body, e.g. "1700000000.{...}". A null
        // body signs just "1700000000.".
        val message = "$timestamp.".toByteArray() + bodyBytes
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
        // Each byte becomes two lowercase hex digits, always 64 characters.
        val signature = mac.doFinal(message).joinToString("") { "%02x".format(it) }

        // header replaces any existing value. The body is swapped for the buffered bytes, keeping
        // the content type, so the server gets exactly what was signed.
        val newRequest = request.newBuilder()
            .header("X-Signature", signature)
            .header("X-Timestamp", timestamp)
            .method(method, bodyBytes.toRequestBody(body?.contentType()))
            .build()

        return chain.proceed(newRequest)
    }
}
