package com.zaltevik.cleanmyhouse.features.settings.sync.api

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.zaltevik.cleanmyhouse.data.ConstantsApp
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Singleton Retrofit client builder with auth token, HMAC signing, logging, and cert pinning.
 *
 * Call [getInstance] to obtain the shared [CmhApiService]. The instance is rebuilt
 * when [reset] is called.
 *
 * The AuthInterceptor uses [SyncPreferences.getToken] so that each request
 * picks up the latest token without rebuilding the client on every call.
 */
object ApiClient {

    /**
     * Volatile so the unlocked first read in getInstance sees an instance that another thread has
     * finished publishing.
     */
    @Volatile
    private var instance: CmhApiService? = null

    /**
     * Returns the shared [CmhApiService] instance, creating one if needed.
     *
     * @param context any context (application context is extracted internally)
     * @return a configured [CmhApiService]
     */
    fun getInstance(context: Context): CmhApiService {
        // Double-checked locking: once built, callers skip the lock. The second check inside stops
        // two threads from racing to build separate services.
        return instance ?: synchronized(this) {
            // Only the application context is kept, so this singleton never holds on to an
            // Activity.
            instance ?: buildService(context.applicationContext).also { instance = it }
        }
    }

    /** Clears the cached instance so the next [getInstance] call builds a fresh one. */
    fun reset() {
        // Callers that already hold the old service keep using it. Only later getInstance calls
        // get a rebuilt one.
        instance = null
    }

    /** The sync server's address; one set under "sync_server_url" is used instead of the fixed one. */
    fun baseUrl(context: Context): String =
        PreferenceManager.getDefaultSharedPreferences(context).getString("sync_server_url", null) ?: "https://203.0.113.10:39366/"

    private fun buildService(context: Context): CmhApiService {
        val prefs = SyncPreferences(context)

        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }

        // Interceptors run in the order added: auth header, then signing, then logging, so logging
        // sees the final request.
        val okHttpBuilder = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(prefs::token))
            .addInterceptor(HmacSigningInterceptor(""))
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)

        val baseUrl = baseUrl(context)
        // Pinning is added only for HTTPS with at least one pin. Otherwise the default certificate
        // checks alone apply.
        if (baseUrl.startsWith("https://") && ConstantsApp.INSTANCE.getSYNC_CERT_PIN_HASHES().isNotEmpty()) {
            // Pins are keyed by host without port, taken from the same baseUrl Retrofit calls.
            val host = java.net.URI(baseUrl).host
            val certPinBuilder = CertificatePinner.Builder()
            for (pin in ConstantsApp.INSTANCE.getSYNC_CERT_PIN_HASHES()) {
                certPinBuilder.add(host, pin)
            }
            okHttpBuilder.certificatePinner(certPinBuilder.build())
        }

        val okHttpClient = okHttpBuilder.build()

        // Retrofit requires the base URL to end with "/".
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()

        return retrofit.create(CmhApiService::class.java)
    }
}
