package app.api

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the app's one ApiService (Retrofit, Gson, OkHttp) and keeps it until clearCache().
 * The server is the setting `sawa.api.url` (a system property), by default the backend stand-in.
 */
object ApiProvider {

    private var cached: ApiService? = null

    @JvmStatic
    @Synchronized
    fun createService(context: Context): ApiService = cached ?: Retrofit.Builder()
        .baseUrl(System.getProperty("sawa.api.url", "http://127.0.0.1:8765/"))
        .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
        .also { cached = it }

    @JvmStatic
    @Synchronized
    fun clearCache() {
        cached = null
    }
}
