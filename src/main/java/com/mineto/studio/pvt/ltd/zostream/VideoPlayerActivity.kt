/*
 * Plays a video stream and checks with the server before each newly picked title plays. onCreate
 * reads the first title, ids, stream URL and start position from the intent, hashes the app's
 * signing certificate, fills a side playlist with season episodes or shuffled suggestions, and
 * starts an ExoPlayer on the intent URL. Picking a playlist item releases the player and goes
 * through a subscription check (getData), a pay-per-view check (checkPPV) or straight to
 * loadLinker. loadLinker asks the server for the playable URL and calls initializePlayer again
 * with pendingMovieType. The companion holds static entry points that take the activity as an
 * argument, and onDestroy reports the final position before releasing the player.
 */
package com.mineto.studio.pvt.ltd.zostream

import com.scottyab.aescrypt.AESCrypt

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cronet.CronetDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView

import com.mineto.studio.pvt.ltd.zostream.api.Api
import com.mineto.studio.pvt.ltd.zostream.model.ApiResponse
import com.mineto.studio.pvt.ltd.zostream.model.DetailsModel
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerRequestModel
import com.mineto.studio.pvt.ltd.zostream.model.SubModel
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Objects

/**
 * Opts in to Media3 APIs marked unstable, which the Cronet, cache and track selector setup in
 * initializePlayer uses.
 */
@UnstableApi
class VideoPlayerActivity : FragmentActivity() {
    lateinit var videoPlayer: ExoPlayer
    lateinit var styledPlayerView: PlayerView
    lateinit var vid_loader: ProgressBar
    lateinit var loading_dialog: Dialog
    private lateinit var title: TextView
    lateinit var ep: TextView
    lateinit var more_suggest: FragmentContainerView
    lateinit var playlist: ImageView
    lateinit var playlistFragment: ListFragment
    lateinit var qualityFragment: ListFragment
    lateinit var timeBar: DefaultTimeBar
    lateinit var setting_btn: ImageView
    private lateinit var quality_container: FragmentContainerView
    /**
     * Mirrors whether toggleQualityMenu last opened or closed the quality panel.
     */
    private var isShow: Boolean = false
    /**
     * Pixel height of the current video format, set in onVideoSizeChanged; it stays 0 until the
     * first size report, so showQualities finds no "0p" label and preselects nothing.
     */
    var videoHeight: Int = 0
    private lateinit var defaultTrackSelector: DefaultTrackSelector
    lateinit var movie_id: String
    /**
     * Together with movie_id and movieType, decides which id onDestroy reports the watch position
     * for.
     */
    private lateinit var episodeId: String
    lateinit var season_id: String
    lateinit var seasonTxt: String
    /**
     * Start offset in milliseconds; it comes from the intent first and is replaced by each linker
     * response, and 0 means playback starts without a seek.
     */
    private var watchPosition: Long = 0
    private lateinit var movieType: String
    private lateinit var drmToken: String
    private var isProtected = false
    private var cachedToken: String? = null
    private var cachedValue: String? = null
    /**
     * Comes from the intent and goes with episode requests; isAgeRestrict below comes from shared
     * preferences and is sent only with the suggestion request.
     */
    var ageRestrict = false
    private var isAgeRestrict = false
    private lateinit var auth: FirebaseAuth
    lateinit var firebaseFirestore: FirebaseFirestore
    lateinit var currentDate: String
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set in onCreate and sent with every loadLinker request, so it must be assigned before any
     * playlist selection runs.
     */
    private lateinit var signatureSha256: String
    /**
     * Public IP cached by MyApp, or empty when none is known; sent with the pay-per-view details
     * request.
     */
    private var ip = ""
    private lateinit var apiKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        firebaseFirestore = FirebaseFirestore.getInstance()
        auth = FirebaseAuth.getInstance()
        val myApp = application as MyApp
        ip = myApp.publicIp ?: ""


        try {
            val info = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES
            )
            // Each signer is hashed in turn, so with more than one signature the last hash
            // overwrites the earlier ones.
            for (signature in info.signatures!!) {
                val md = MessageDigest.getInstance("SHA-256")

                md.update(signature.toByteArray())
                val digest = md.digest()
                val hex = StringBuilder()

                // Adding 0x100 forces a three-digit hex string that substring(1) trims, e.g. byte
                // 0x0A gives 266, "10a", "0a", and byte -1 gives 255 + 256 = 511, "1ff", "ff".
                for (b in digest) {
                    // Two hex digits per byte, keeping the leading zero
                    hex.append(((b.toInt() and 0xFF) + 0x100).toString(16).substring(1))
                }
                signatureSha256 = hex.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }


        // A private preference file holds the user's age-restriction setting, false when never
        // saved.
        sharedPreferences = getSharedPreferences("ageRestriction", Context.MODE_PRIVATE)

        isAgeRestrict = sharedPreferences.getBoolean("age_restriction", false)
        apiKey = getString(R.string.API_KEY)

        loading_dialog = Dialog(this)
        styledPlayerView = findViewById(R.id.video)
        vid_loader = findViewById(R.id.vid_loader)
        title = findViewById(R.id.slider1)
        ep = findViewById(R.id.episode)
        more_suggest = styledPlayerView.findViewById(R.id.more_suggest)
        playlist = styledPlayerView.findViewById(R.id.playlist)
        playlistFragment = ListFragment()

        // The commit is asynchronous, but bindData only runs later from a network callback, after
        // the fragment has been added.
        supportFragmentManager.beginTransaction().add(R.id.more_suggest, playlistFragment).commit()

        title.text = intent.getStringExtra("t")
        // A missing extra makes `null + ""` produce the text "null", so season_id is empty only
        // when the sender passes an empty string, and only then do the blank checks treat this as
        // a movie.
        season_id = intent.getStringExtra("s") + ""
        movie_id = intent.getStringExtra("id") + ""
        episodeId = intent.getStringExtra("eid") + ""
        ageRestrict = intent.getBooleanExtra("ageRestrict", false)
        watchPosition = intent.getLongExtra("watch_position", 0)
        movieType = intent.getStringExtra("type") + ""

        Log.d("VideoPlayerActivity", "Received movieType = $movieType")
        isProtected = intent.getBooleanExtra("protect", false)
        drmToken = intent.getStringExtra("token") + ""


        // A non-blank season id means an episode is playing, so the episode label is shown.
        if (!season_id.isBlank()) {
            ep.visibility = View.VISIBLE
        }
        // loadMoreSuggest reads season_id and the title text, so it must run after both are set.
        loadMoreSuggest()



        seasonTxt = intent.getStringExtra("e") + ""
        ep.text = seasonTxt

        timeBar = styledPlayerView.findViewById(R.id.exo_progress)
        setting_btn = styledPlayerView.findViewById(R.id.setting_btn)
        quality_container = styledPlayerView.findViewById(R.id.quality_container)
        qualityFragment = ListFragment()
        // The quality list fragment is added to its container inside the player view before
        // showQualities can bind to it.
        supportFragmentManager.beginTransaction().add(R.id.quality_container, qualityFragment).commit()

        val streamUrl = intent.getStringExtra("url")
        // The first title plays from the intent URL directly; only later playlist picks go through
        // the server checks.
        initializePlayer(streamUrl, movieType)

        // Playlist taps, the settings button and the playlist button are wired through helper
        // objects built from this activity and an index.
        playlistFragment.setOnEpisodeItemClickListener(VideoPlayerCallbackFunction(this, 0) as (EpisodeModel) -> Unit)

        playlistFragment.setOnItemClickListener(VideoPlayerCallbackFunction(this, 1) as (LatestModel) -> Unit)


        setting_btn.setOnClickListener(VideoPlayerClickListener(this, 0))

        // Only key-down is consumed, so key-up and all other keys keep their default handling on
        // the time bar.
        timeBar.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        onDpadLeftClick()
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        onDpadRightClick()
                        return true
                    }
                }
                return false
            }
        })
        playlist.setOnClickListener(VideoPlayerClickListener(this, 1))
    }


    /**
     * The position is read before release because a released player no longer reports it;
     * exceptions are dropped so destroy always finishes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (::videoPlayer.isInitialized) {
                val seekPosition = videoPlayer.currentPosition
                // Episodes report episodeId and movies report movie_id; movieType is the type
                // passed to the latest initializePlayer call.
                val videoId = if (movieType == "episode") episodeId else movie_id
                val userId = auth.currentUser?.uid
                updateSeekPosition(userId, videoId, seekPosition, movieType)
                videoPlayer.release()
            }
        } catch (e: Exception) {
        }
    }

    private fun onDpadLeftClick() {
        // Seeks back 10 s from the current position, e.g. 65000 ms becomes 55000 ms; the time bar
        // is moved at once instead of waiting for the player to redraw it.
        val newPosition = videoPlayer.currentPosition - 10000
        videoPlayer.seekTo(newPosition)
        timeBar.setPosition(newPosition)
    }

    private fun onDpadRightClick() {
        // Same as the left key but forward 10 s, e.g. 65000 ms becomes 75000 ms.
        val newPosition = videoPlayer.currentPosition + 10000
        videoPlayer.seekTo(newPosition)
        timeBar.setPosition(newPosition)
    }


    /**
     * Deletes depth-first because File.delete only removes empty directories; a plain file skips
     * the loop and is deleted directly, and null does nothing.
     */
    private fun deleteDirectory(dir: File?) {
        if (dir != null && dir.isDirectory) {
            val children = dir.listFiles()
            if (children != null) {
                for (child in children) {
                    deleteDirectory(child)
                }
            }
        }
        if (dir != null) {
            dir.delete()
        }
    }

    /**
     * Closes this activity and every activity below it in the task if the window has no
     * FLAG_SECURE bit set.
     */
    private fun checkFlag() {
        val win = window.attributes
        if ((win.flags and WindowManager.LayoutParams.FLAG_SECURE) == 0) {
            finishAffinity()
        }
    }

    private fun showErrorDialog(message: String, cancelable: Boolean = true) {
        // Posting to the UI thread lets network callbacks call this from any thread.
        runOnUiThread {
            Common.showDialog(this@VideoPlayerActivity, message, cancelable)
        }
    }

    /**
     * Asks the server whether the user has a subscription; subscribers go on to loadLinker, and
     * others get an encrypted QR code to subscribe.
     */
    private fun getData(movieId: String, url: String, ageRestrict: Boolean) {

        loading_dialog.setContentView(R.layout.loading_dialog)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the dialog cannot be cancelled, so the user
        // waits for the reply.
        Objects.requireNonNull(loading_dialog.window)!!.setLayout(-1, -2)
        loading_dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading_dialog.setCancelable(false)
        loading_dialog.show()

        val api = Api.service
        val call = api.getSubscription(apiKey, auth.currentUser?.uid, "TV")
        Objects.requireNonNull(call)!!.enqueue(object : Callback<SubModel> {
            override fun onResponse(call: Call<SubModel>, response: Response<SubModel>) {
                // A non-2xx reply or null body falls through to the error dialog below; the return
                // after the branches keeps a handled reply from reaching it.
                if (response.raw().isSuccessful) {
                    val body = response.body()

                    if (body != null) {
                        val isSub: Boolean = body.sub

                        if (isSub) {
                            val uid = auth?.currentUser?.uid
                            // loadLinker shows the same loading dialog again and dismisses it when
                            // its own reply arrives.
                            loadLinker(movieId, url, uid!!, ageRestrict)
                        } else {
                            // For uid "abc" the plain text is "abc,m,sub", encrypted with the key
                            // from resources; if encryption throws, the QR dialog gets an empty
                            // string.
                            val text = "${auth.currentUser!!.uid},m,sub"
                            var encryptedText = ""
                            try {
                                encryptedText = AESCrypt.encrypt(getString(R.string.ENCRYPT_KEY), text)
                            } catch (e: GeneralSecurityException) {
                                e.printStackTrace()
                            }

                            loading_dialog.dismiss()
                            val message = getString(R.string.subscribeText)
                            QRDialog.showDialog(this@VideoPlayerActivity, message, encryptedText)
                        }
                        return
                    }
                }
                loading_dialog.dismiss()
                Common.showDialog(this@VideoPlayerActivity, "Internet enfiah rawh", false)
            }

            override fun onFailure(call: Call<SubModel>, t: Throwable) {
                loading_dialog.dismiss()
                showErrorDialog("Network error. Please try again.", true)
            }

        })
    }

    /**
     * Fetches the title's details to find out whether the user has rented it, then either requests
     * the stream link or shows a QR code to rent it.
     */
    private fun checkPPV(id: String, type: String) {
        loading_dialog.setContentView(R.layout.loading_dialog)
        Objects.requireNonNull(loading_dialog.window)!!.setLayout(-1, -2)
        loading_dialog.getWindow()
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading_dialog.setCancelable(false)
        loading_dialog.show()

        val api = Api.service
        // The user id is passed twice, with the platform "TV" and the cached public IP.
        val call = api.getDetails(apiKey, auth.currentUser?.uid, id, auth.currentUser!!.uid, type, "TV", ip)

        call?.enqueue(object : Callback<DetailsModel> {
            override fun onFailure(call: Call<DetailsModel>, t: Throwable) {
                loading_dialog.dismiss()
                showErrorDialog("Network error. Please try again.", true)
            }

            override fun onResponse(call: Call<DetailsModel>, response: Response<DetailsModel>) {
                // The dialog is dismissed before any branch; loadLinker shows it again when the
                // title is rented.
                loading_dialog.dismiss()
                if (response.raw().isSuccessful) {
                    val body = response.body()

                    if (body != null) {
                        val movie = body.movie

                        // Rented titles record the requested id as movie_id, but the linker
                        // request uses the id, URL and age flag returned in the details.
                        val isRented = movie.ppv_details.rented
                        if (isRented) {
                            movie_id = id
                            val movieId = movie.id
                            val url = movie.url
                            val uid = auth?.currentUser!!.uid
                            val ageRestricted = movie.ageRestricted
                            loadLinker(movieId, url, uid, ageRestricted)
                        } else {
                            // For uid "abc" and id "42" the plain text is "abc,42,ppv".
                            val text = StringBuilder()
                                .append(auth!!.currentUser!!.uid)
                                .append(',')
                                .append(id)
                                .append(",ppv").toString()
                            var encryptedText = ""
                            try {
                                encryptedText = AESCrypt.encrypt(getString(R.string.ENCRYPT_KEY), text)
                            } catch (e: GeneralSecurityException) {
                                e.printStackTrace()
                            }

                            val message = getString(R.string.ppvText)
                            QRDialog.showDialog(this@VideoPlayerActivity, message, encryptedText)
                        }
                        return
                    }
                }
                // A non-2xx reply or null body is only logged, and no dialog is shown.
                Log.e("API_ERROR", "Unsuccessful response: ${response.raw().message}")
            }
        })
    }

    /**
     * Sends the source URL, package name, signature hash, ids and age flag to the server; a good
     * reply carries the playable URL.
     */
    private fun loadLinker(movieId: String, url: String, userId: String, ageRestrict: Boolean) {
        loading_dialog.setContentView(R.layout.loading_dialog)
        loading_dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        loading_dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading_dialog.setCancelable(false)
        loading_dialog.show()

        val data = LinkerRequestModel(url, packageName, signatureSha256, movieId, userId, ageRestrict)

        Api.service.checkLink(apiKey, data).enqueue(object : Callback<LinkerModel?> {
            override fun onResponse(
                call: Call<LinkerModel?>,
                response: Response<LinkerModel?>
            ) {
                loading_dialog.dismiss()
                if (response.raw().isSuccessful) {
                    val body = response.body()

                    // Status "103" means message holds the stream URL; any other status shows
                    // message to the user as text.
                    if (body!!.status == "103") {
                        // The server's position replaces the intent's, so a newly picked title
                        // resumes where the server says.
                        watchPosition = body.getWatchPosition()
                        initializePlayer(body.message, pendingMovieType)
                    } else {
                        Common.showDialog(this@VideoPlayerActivity, body.message, true)

                    }
                } else {
                    // A non-2xx reply shows the limit text formatted with "105".
                    Common.showDialog(this@VideoPlayerActivity, getString(R.string.limitText, "105"), true)
                }
            }

            override fun onFailure(call: Call<LinkerModel?>, t: Throwable) {
                loading_dialog.dismiss()
                showErrorDialog("Failed to get stream link. Try again.", true)
            }
        })
    }

    /**
     * Fire-and-forget: both callbacks ignore the result, and because the call is enqueued it can
     * finish after the activity is gone.
     */
    private fun updateSeekPosition(userId: String?, videoId: String, seekPosition: Long, type: String) {
        Api.service.addWatchPosition(apiKey, videoId, seekPosition, userId, type).enqueue(object : Callback<ApiResponse> {
            override fun onResponse(call: Call<ApiResponse>, response: Response<ApiResponse>) {
            }

            override fun onFailure(call: Call<ApiResponse>, t: Throwable) {
            }
        })
    }

    private fun loadMoreSuggest() {
        // An empty season id loads suggestions based on the title; otherwise it loads the season's
        // episodes.
        if (season_id == "") {
            Api.service.getAlsoLike(apiKey, auth.currentUser?.uid, title.text.toString(), isAgeRestrict).enqueue(object : Callback<List<LatestModel>> {
                override fun onResponse(call: Call<List<LatestModel>>, response: Response<List<LatestModel>>) {
                    if (response.raw().isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // Shuffled in place so the suggestions come in a different order each
                            // time.
                            Collections.shuffle(data)
                            playlistFragment.bindData(data, "Playlist")
                        }
                    }
                }

                override fun onFailure(call: Call<List<LatestModel>>, t: Throwable) {
                }
            })
        } else {
            Api.service.getEpisode(apiKey, season_id).enqueue(object : Callback<List<EpisodeModel>> {
                override fun onResponse(call: Call<List<EpisodeModel>>, response: Response<List<EpisodeModel>>) {
                    if (response.raw().isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            // Null entries are dropped before binding.
                            playlistFragment.bindEpisode(data.filterNotNull(), "Playlist")
                        }
                    }
                }

                override fun onFailure(call: Call<List<EpisodeModel>>, t: Throwable) {
                    // Unlike the suggestion branch, a failed episode request shows a blocking
                    // dialog that cannot be cancelled.
                    loading_dialog.dismiss()
                    Common.showDialog(this@VideoPlayerActivity, "Internet enfiah rawh", false)
                }
            })
        }
    }

    /**
     * Set by the selection handlers before their requests; loadLinker passes it to
     * initializePlayer, which copies it into movieType. It stays empty until a selection is made.
     */
    private var pendingMovieType = ""

    /**
     * Each call builds a new track selector, data source chain and player; the selection handlers
     * release the old player first.
     */
    private fun initializePlayer(streamUrl: String?, type: String) {
            // A null or blank URL shows a dialog and returns before a player is built, so
            // videoPlayer keeps its previous value.
            if (streamUrl == null || streamUrl.isBlank()) {
                Common.showDialog(this, getString(R.string.limitText, "URL_MISSING"), true)
                return
            }

            ep.text = seasonTxt
            movieType = type

            // Set up track selector
            defaultTrackSelector = DefaultTrackSelector(this).apply {
                // Playback starts capped at 1280x720 with H.264 preferred; the cap is raised to
                // 1920x1080 once the player is ready, and non-seamless switching lets that change
                // happen.
                setParameters(
                    buildUponParameters()
                        .setMaxVideoSize(1280, 720)
                        .setPreferredVideoMimeType(MimeTypes.VIDEO_H264)
                        .setAllowVideoNonSeamlessAdaptiveness(true)
                )
            }


            // Grab shared Cronet engine & executor
            val myApp = application as MyApp
            // A read stalled for 15 s fails the load; FLAG_IGNORE_CACHE_ON_ERROR makes a cache
            // read error fall back to the network for the rest of that request.
            val cronetEngine = myApp.cronet()
            val cronetExecutor = myApp.netExecutor()

            // Build a CronetDataSource to use as the “upstream” under the cache
            val cronetDataSourceFactory: CronetDataSource.Factory = CronetDataSource.Factory(cronetEngine, cronetExecutor)
                .setUserAgent("ZoStream/1.0 (AndroidTV)")
                .setReadTimeoutMs(15_000)

            // Wrap in DefaultDataSource so we still handle file:// or content://
            val defaultDataSourceFactory: DefaultDataSource.Factory = DefaultDataSource.Factory(this, cronetDataSourceFactory)

            // Put a CacheDataSource in front of that - use the app's cache
            val cacheDataSourceFactory: CacheDataSource.Factory =
                CacheDataSource.Factory()
                    .setCache(myApp.cache())
                    .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

            // Configure LoadControl buffering
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    15_000,  // min buffer duration
                    50_000,  // max buffer duration
                    1_500,   // buffer for playback
                    3_000    // buffer for playback after rebuffer
                )
                .setBackBuffer(10_000, true) // Keep 10s of back buffer
                .setTargetBufferBytes(-1) // Let ExoPlayer decide the target buffer size
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()

            // Build ExoPlayer with the cached, Cronet‐backed MediaSourceFactory
            videoPlayer = ExoPlayer.Builder(this)
                .setTrackSelector(defaultTrackSelector)
                .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory))
                .setLoadControl(loadControl)
                .setUseLazyPreparation(true)
                .build()

            styledPlayerView.player = videoPlayer
            // With playWhenReady already true, playback starts as soon as prepare has buffered
            // enough.
            videoPlayer.playWhenReady = true
            videoPlayer.setMediaItem(MediaItem.fromUri(streamUrl))

            // Seek if saved
            if (watchPosition != 0L) {
                // Seeking before prepare makes loading begin at the saved spot, e.g. 90000 ms
                // starts at 1:30.
                videoPlayer.seekTo(watchPosition)
            }

            videoPlayer.prepare()

            // Playback event listeners
            videoPlayer.addListener(object : Player.Listener {
                // FLAG_SECURE is set while playback is wanted and cleared on pause, so the screen
                // can only be captured while paused.
                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (!playWhenReady) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    } else {
                        window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    }
                }

                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_READY -> {
                            vid_loader.visibility = View.GONE
                            styledPlayerView.keepScreenOn = true
                            // Lifts the initial 720p cap to 1080p, e.g. a 1920x1080 track becomes
                            // selectable once buffering has first succeeded.
                            defaultTrackSelector.setParameters(
                                defaultTrackSelector.buildUponParameters()
                                    .setMaxVideoSize(1920, 1080)
                            )
                            // Log whether Widevine is supported
                            if (FrameworkMediaDrm.isCryptoSchemeSupported(C.WIDEVINE_UUID)) {
                                // Widevine support is only logged here; nothing else depends on
                                // the result.
                                Log.e("DRM", "Widevine supported.")
                            } else {
                                Log.e("DRM", "Widevine NOT supported.")
                            }
                        }
                        Player.STATE_BUFFERING -> {
                            // The spinner is shown and the screen may sleep while buffering.
                            vid_loader.visibility = View.VISIBLE
                            styledPlayerView.keepScreenOn = false
                        }
                        Player.STATE_ENDED -> {
                            styledPlayerView.keepScreenOn = false
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // Network connection and timeout codes share one message, a bad HTTP status is
                    // treated as an expired link, and decoder or DRM codes get their own text;
                    // every other code gets the generic message.
                    val userMessage = when (error.errorCode) {
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
                            "Network error. Check your internet connection."

                        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS ->
                            "Stream link expired or blocked. Please try again."

                        else -> {
                            when (error.errorCode) {
                                PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> "This TV does not support DRM for this video."
                                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED, PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> "This TV cannot decode this video format."
                                PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR, PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> "This TV does not support DRM for this video."
                                else -> "Playback failed. Please try again."
                            }
                        }
                    }

                    Log.e("PlayerError", "code=${error.errorCodeName}, msg=${error.message}", error)
                    showErrorDialog(userMessage, true)
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    val format: Format? = videoPlayer.videoFormat
                    // showQualities uses this height to preselect the matching "<height>p" label.
                    format?.let { videoHeight = it.height }
                }
            })

        }

    /**
     * Lists the tracks of renderer 0 as "<height>p" labels and hands them, with the selector and a
     * preselected index, to the quality fragment.
     */
    private fun showQualities() {
        val trackSelector = videoPlayer.trackSelector as DefaultTrackSelector
        // Null before tracks are known, in which case nothing is bound.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo

        mappedTrackInfo?.let {
            val rendererIndex = 0

            val trackGroups = it.getTrackGroups(rendererIndex)

            // One label array per track group, e.g. heights 360, 720 and 1080 give ["360p",
            // "720p", "1080p"].
            val trackNames: Array<Array<String>?> = arrayOfNulls(trackGroups.length)

            var selectedTrackGroupIndex = 0
            var selectedTrackIndex = -1

            for (groupIndex in 0 until trackGroups.length) {
                val trackGroup = trackGroups[groupIndex]
                val groupNames = Array(trackGroup.length) { trackIndex ->
                    val format = trackGroup.getFormat(trackIndex)

                    "${format.height}p"
                }
                trackNames[groupIndex] = groupNames

                // Select the first track whose label matches the current video height
                val firstGroupNames = trackNames[0]
                if (firstGroupNames != null) {
                    for (index in firstGroupNames.indices) {
                        if (firstGroupNames[index] == "${videoHeight}p") {
                            selectedTrackGroupIndex = 0
                            selectedTrackIndex = index
                            break
                        }
                    }
                }
            }

            val parametersBuilder: DefaultTrackSelector.Parameters.Builder = trackSelector.buildUponParameters()

            // The fragment gets the selector, a parameter builder and the track groups along with
            // the labels and preselected index.
            qualityFragment.bindQuality(
                trackNames[selectedTrackGroupIndex],
                selectedTrackIndex,
                parametersBuilder,
                trackSelector,
                selectedTrackGroupIndex,
                trackGroups,
                qualityFragment
            )
        }
    }
    /**
     * Static entry points that take the activity as an argument and run its private members; the
     * two selection handlers return Unit as an object.
     */
    companion object {
        // The entry points the Java dispatchers call return Unit as an object, which the
        // dispatchers hand back.
        @JvmStatic
        fun onEpisodeSelected(activity: VideoPlayerActivity, item: EpisodeModel): Any {
            // The new episode's label is stored so initializePlayer shows it on the episode text.
            activity.seasonTxt = item.txt
            // The watch position on leaving is sent for the episode now playing.
            activity.episodeId = item.id
            // The player is released at once, and a new one is built only when a linker request
            // succeeds.
            activity.videoPlayer.release()
            activity.pendingMovieType = "episode"


            // premium without PPV goes to the subscription check, PPV goes to checkPPV whether or
            // not premium is set, and anything else goes straight to loadLinker; e.g.
            // premium=true, PPV=false calls getData.
            if (item.premium && !item.PPV) {
                activity.movie_id = item.id
                val id = item.id
                val url = item.url
                // Episodes use the age flag from the intent, not a per-item flag.
                activity.getData(id, url, activity.ageRestrict)

            } else if (item.PPV) {
                val id = item.id
                activity.checkPPV(id, "episode")
            } else {
                activity.movie_id = item.id
                val id = item.id
                val url = item.url
                val uid = activity.auth.currentUser!!.uid
                activity.loadLinker(id, url, uid, activity.ageRestrict)
            }
            return Unit
        }

        @JvmStatic
        fun onLatestSelected(activity: VideoPlayerActivity, item: LatestModel): Any {
            // Movies have no episode label, so it is hidden before the new title is set.
            activity.ep.visibility = View.GONE
            activity.title.text = item.title
            activity.pendingMovieType = "movie"
            activity.videoPlayer.release()

            // Same routing as episodes, but the age flag comes from each item's ageRestricted.
            if (item.premium && !item.payPerView) {
                activity.movie_id = item.id
                val id = item.id
                val url = item.url
                val ageRestrict = item.ageRestricted
                activity.getData(id, url, ageRestrict)

            } else if (item.payPerView) {
                val id = item.id
                activity.checkPPV(id, "movie")
            } else {
                activity.movie_id = item.id
                val id = item.id
                val url = item.url
                val userId = activity.auth.currentUser!!.uid
                val ageRestrict = item.ageRestricted
                activity.loadLinker(id, url, userId, ageRestrict)
            }
            return Unit
        }

        // Each time the panel opens, showQualities rebuilds the list from the player's current
        // tracks.
        @JvmStatic
        fun toggleQualityMenu(activity: VideoPlayerActivity, view: View) {
            // Closing only hides the panel; opening rebuilds the list each time.
            if (activity.quality_container.visibility == View.VISIBLE) {
                activity.quality_container.visibility = View.GONE
                activity.isShow = false
            } else {
                activity.quality_container.visibility = View.VISIBLE
                activity.isShow = true
                activity.showQualities()
            }
        }

        @JvmStatic
        fun toggleMoreSuggest(activity: VideoPlayerActivity, view: View) {
            // Flips the suggestion panel between visible and gone with no other state change.
            if (activity.more_suggest.visibility == View.VISIBLE) {
                activity.more_suggest.visibility = View.GONE
            } else {
                activity.more_suggest.visibility = View.VISIBLE

            }
        }
    }
}
