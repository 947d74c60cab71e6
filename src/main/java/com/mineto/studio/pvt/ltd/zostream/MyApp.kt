/*
 * Application subclass that holds process-wide resources. onCreate sets up the Media3 database
 * provider and a four-thread executor, then starts an asynchronous public IP lookup. The player
 * disk cache and the Cronet engine are built on first request and reused afterwards. Both use
 * double-checked locking on the application instance, so they share one lock. cache() depends on
 * exoDb, and netExecutor() depends on onCreate, so neither may be called before onCreate has run.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.chromium.net.CronetEngine

@UnstableApi
open class MyApp : Application() {
    // ExoPlayer disk cache lazily created (size cap)
    @Volatile
    private var simpleCache: SimpleCache? = null
    private lateinit var exoDb: ExoDatabaseProvider

    // Cronet engine singleton
    @Volatile
    private var cronetEngine: CronetEngine? = null

    // Shared executor for background tasks
    private lateinit var netExecutor: ExecutorService

    // Public IP fetched once on startup
    var publicIp: String? = null
        private set

    override fun onCreate() {
        super.onCreate()
        exoDb = ExoDatabaseProvider(this)
        netExecutor = Executors.newFixedThreadPool(4)
        fetchPublicIP()
    }

    private fun fetchPublicIP() {
        val client = OkHttpClient()
        // The setting zostream.public_ip_url points the look-up at another server.
        val request = Request.Builder().url(System.getProperty("zostream.public_ip_url") ?: "https://ipinfo.io/ip").build()
        // The request runs on OkHttp's own threads. publicIp stays null until a successful
        // response arrives, and it stays null for good if the call fails.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) { /* ignore */ }
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) {
                        // body.string() reads the whole body, and trim drops surrounding
                        // whitespace such as a trailing newline.
                        it.body?.let { body -> publicIp = body.string().trim() }
                    }
                }
            }
        })
    }

    fun netExecutor(): ExecutorService = netExecutor

    /**
     * Repeated calls return the same instance, because Media3 does not allow two SimpleCache
     * instances over one folder. The evictor cap is 1200 shl 20, which is 1,258,291,200 bytes;
     * past that, the least recently used entries are evicted.
     */
    fun cache(): SimpleCache {
        return simpleCache ?: synchronized(this) {
            simpleCache ?: SimpleCache(
                File(cacheDir, "exo_tv_cache"),
                LeastRecentlyUsedCacheEvictor(1200L shl 20), // 1200 MiB
                exoDb
            ).also { simpleCache = it }
        }
    }

    /**
     * The engine has HTTP/2 and Brotli enabled and QUIC disabled. The first caller builds it under
     * the same lock that cache() uses.
     */
    fun cronet(): CronetEngine {
        return cronetEngine ?: synchronized(this) {
            cronetEngine ?: CronetEngine.Builder(applicationContext)
                .enableHttp2(true)
                .enableQuic(false)
                .enableBrotli(true)
                .build().also { cronetEngine = it }
        }
    }
}
