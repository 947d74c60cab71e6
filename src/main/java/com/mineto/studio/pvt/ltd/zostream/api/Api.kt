package com.mineto.studio.pvt.ltd.zostream.api

import com.google.gson.Gson
import com.mineto.studio.pvt.ltd.zostream.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Api {

    /**
     * Each read builds a new client with its own logging interceptor, and nothing is cached
     * between reads.
     */
    private val okHttpClient: OkHttpClient
        get() {

            val interceptor = HttpLoggingInterceptor().apply {
                // Debug builds log full headers and bodies, release builds nothing. Redaction masks
                // only the two header values named below.
                level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                // keep API keys out of the request logs
                redactHeader("X-Api-Key")
                redactHeader("API_KEY")
            }

            return OkHttpClient.Builder()
                .apply { addInterceptor(interceptor) }
                .build()
        }

    // builds a new client and service on every access
    @JvmStatic
    val service: ApiInterface
        get() = Retrofit.Builder()
            .apply {
                // Endpoint paths are relative, so this base URL must end in "/" for them to
                // resolve under it. The setting zostream.api.base_url points it at another server.
                baseUrl(System.getProperty("zostream.api.base_url") ?: "https://apis.video.example/")
                client(okHttpClient)
                addConverterFactory(GsonConverterFactory.create(Gson()))
            }.build().create(ApiInterface::class.java)

}
