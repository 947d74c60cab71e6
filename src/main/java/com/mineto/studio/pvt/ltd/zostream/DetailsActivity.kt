/*
 * Shows one title's details and routes playback through a subscription, pay-per-view or free path.
 * onCreate hashes the app's signing certificate, reads the age-restriction preference and the
 * intent extras, attaches ListFragment, then calls getDetails. Its response feeds displayMovie,
 * which loads either seasons (Firestore, then episodes over Retrofit) or also-like titles, and
 * then displaySubscription, which labels the play button. Taps on the button or on an episode go
 * to loadLinker when access is held, to checkPPV for pay-per-view items, or to generateQR
 * otherwise. These later steps read the url, movieID and access flags that getDetails stored, so
 * they depend on its response having arrived.
 */
package com.mineto.studio.pvt.ltd.zostream

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.media3.common.util.UnstableApi
import com.mineto.studio.pvt.ltd.zostream.api.Api
import com.mineto.studio.pvt.ltd.zostream.model.AdsModel
import com.mineto.studio.pvt.ltd.zostream.model.AllMovieModel
import com.mineto.studio.pvt.ltd.zostream.model.DetailsModel
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerModel
import com.mineto.studio.pvt.ltd.zostream.model.LinkerRequestModel
import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel
import com.mineto.studio.pvt.ltd.zostream.utils.Common
import com.bumptech.glide.Glide
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.scottyab.aescrypt.AESCrypt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.LinkedHashMap

class DetailsActivity : FragmentActivity() {
    private lateinit var movietitle: TextView
    private lateinit var subtitle: TextView
    private lateinit var description: TextView
    private lateinit var img: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from the "ageRestriction" preferences in onCreate and sent with each also-like request.
     */
    private var isAgeRestrict: Boolean = false
    /**
     * Set only by displaySubscription: false whenever the subscription status is "error",
     * otherwise the server's sub flag. playMovie and onEpisodeSelected read it to choose between
     * loadLinker and generateQR.
     */
    private var isSubscribe: Boolean = false

    /**
     * Filled by displayMovie and formatted by Currency.inr for the "Rent" button label.
     */
    private lateinit var mainPPVAmount: String
    private var isPPVRent: Boolean = false
    private lateinit var auth: FirebaseAuth
    /**
     * Lowercase hex SHA-256 of the signing certificate, computed in onCreate and sent in every
     * linker request.
     */
    private lateinit var signatureSha256: String
    private lateinit var url: String
    private lateinit var play_btn: TextView

    private lateinit var movieID: String
    /**
     * Null until an episode is picked. loadLinker uses it as the request id only while movieType
     * is "episode".
     */
    private var episodeId: String? = null
    /**
     * Holds the first season after the seasons load and changes on each season pick. It is passed
     * to the player as the "s" extra.
     */
    private var seasonId: String = ""
    private lateinit var apiKey: String
    /**
     * playMovie sets "movie", onEpisodeSelected sets "episode", and checkPPV copies its type
     * argument. loadLinker reads it to pick the request id.
     */
    private lateinit var movieType: String
    /**
     * These three flags start as true and keep those values until displayMovie copies the server's
     * values over them.
     */
    private var isPremium: Boolean = true
    private var isMovieRestricted: Boolean = true
    private var isPPV: Boolean = true
    /**
     * Public IP held by MyApp, or an empty string when it has none; sent with every details
     * request.
     */
    private var ip = ""
    private var isSeason: Boolean = false
    private var episodeTxt: String = ""
    lateinit var frag: FragmentContainerView
    var listFragment: ListFragment = ListFragment()
    /**
     * Cleared and refilled by onSeasonsLoaded, so it only ever holds the latest query's seasons.
     */
    private val seasonListModels: MutableList<SeasonListModel> = ArrayList()
    lateinit var loading_dialog: Dialog
    lateinit var warning_dialog: Dialog
    private var currentDate: String? = null

    private val db = Firebase.firestore

    private var genrelist: Array<String>? = null


    @OptIn(UnstableApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_details)
        FirebaseApp.initializeApp(this)
        auth = Firebase.auth

        // MyApp must be the application class, or this cast throws.
        ip = (application as MyApp).publicIp ?: ""

        try {
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            // A new digest is made for each signature and each result overwrites the field, so
            // with several signers the last one is kept.
            for (signature in packageInfo.signatures!!) {

                val md = MessageDigest.getInstance("SHA-256")
                md.update(signature.toByteArray())
                val digest = md.digest()
                val hex = StringBuilder()
                // Adding 0x100 forces a three-digit hex string, so substring(1) keeps the leading
                // zero: byte 0x0a becomes 0x10a, "10a", then "0a"; byte -1 masks to 0xff, becomes
                // "1ff", then "ff".
                for (b in digest) {
                    // two lowercase hex digits per byte
                    hex.append(((b.toInt() and 0xff) + 0x100).toString(16).substring(1))
                }
                signatureSha256 = hex.toString()
            }
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
        }


        // Age Restrict
        sharedPreferences = getSharedPreferences("ageRestriction", MODE_PRIVATE)
        // Defaults to false when the preference was never stored.
        isAgeRestrict = sharedPreferences.getBoolean("age_restriction", false)

        // View ID
        movietitle = findViewById(R.id.movietitle)
        subtitle = findViewById(R.id.details_sub_title)
        description = findViewById(R.id.desc)
        img = findViewById(R.id.img)
        play_btn = findViewById(R.id.playButton)
        frag = findViewById<FragmentContainerView>(R.id.frag)

        // The API key string resource is the first argument of every Api.service call here.
        apiKey = getString(R.string.api)
        //AdsDialog
        loading_dialog = Dialog(this)
        warning_dialog = Dialog(this)

        // Intent Data
        description.text = intent?.getStringExtra("d").toString()
        // The cover from extra "c" is shown at once, before the details request returns.
        Glide.with(this).load(intent?.getStringExtra("c")).into(img)

        // ListFragment


        val ft = supportFragmentManager.beginTransaction()
        // FragmentContainerView ကိုသုံးပြီး bind လုပ်လိုက်တာပါ
        ft.add(R.id.frag, listFragment)
        ft.commit()

        // The fragment is created and wired here, before the details response can call any of its
        // bind methods.
        // Also Like
        listFragment.setOnItemClickListener(DetailsCallbackFunction(this, 0) as (LatestModel) -> Unit)
        // Season List
        listFragment.setOnSeasonItemClickListener(DetailsCallbackFunction(this, 1) as (SeasonListModel) -> Unit)
        // Season Episode
        listFragment.setOnEpisodeContentSelectedListener(DetailsCallbackFunction(this, 2) as (EpisodeModel) -> Unit)
        // Season Episode Item
        listFragment.setOnEpisodeItemClickListener(DetailsCallbackFunction(this, 3) as (EpisodeModel) -> Unit)

        // Every tap goes through playMovie, which reads the state that the last details response
        // stored.
        play_btn.setOnClickListener { v ->
            playMovie(this@DetailsActivity, v)
        }

        // Starts the chain: details response, then movie display, then seasons or also-like, then
        // the button label.
        getDetails(intent?.getStringExtra("id").toString())
    }

    /**
     * Copies the server's access flags and url into the fields that the click handlers read.
     * Series titles hide the play button and load seasons; single titles load also-like
     * suggestions by their title instead.
     */
    private fun displayMovie(models: AllMovieModel) {
        if (models.season == false) {
            play_btn.visibility = View.VISIBLE
        }

        movietitle.text = models.title
        isMovieRestricted = models.ageRestricted
        url = models.url
        mainPPVAmount = models.ppv_amount
        movieID = models.id
        isPremium = models.premium
        isPPV = models.payPerView
        isSeason = models.season

        // Joins three values with bullets, e.g. genre "Drama", duration "2h" and views "120" give
        // "Drama • 2h • 120".
        val subTitle = models.genre + " • " + models.duration + " • " + models.views
        subtitle.text = subTitle

        if (isSeason) {
            play_btn.visibility = View.GONE
            loadSeason()
        } else {
            loadAlsoLike(movietitle.text.toString())
        }
    }

    private fun displayAds(models: List<AdsModel>) {

    }

    /**
     * Sets the button label from the title's flags. A premium title without pay-per-view gets
     * "Play" or "Subscribe", a pay-per-view title goes to handlePPVSubscription, and a free title
     * gets "Play". Example: isPremium true, isPPV false and sub false give "Subscribe".
     */
    private fun displaySubscription(details: AllMovieModel.PPVDetails?, subscription: DetailsModel.Subscription) {
        if ("error" == subscription.status) {
            isSubscribe = false
            if (!isPPV && isPremium) {
                play_btn.text = "Subscribe"
            } else if (isPPV) {
                handlePPVSubscription(details)
            } else {
                play_btn.text = "Play"
            }
        } else {
            isSubscribe = subscription.sub
            if (!isPPV && isPremium) {
                if (isSubscribe) {
                    play_btn.text = "Play"
                } else {
                    play_btn.text = "Subscribe"
                }
            } else if (isPPV) {
                handlePPVSubscription(details)
            } else {
                play_btn.text = "Play"
            }
        }
    }


    /**
     * With null details the label is left as it was. Otherwise the rented flag picks "Play" or
     * "Rent" plus the amount formatted by Currency.inr.
     */
    private fun handlePPVSubscription(ppvDetails: AllMovieModel.PPVDetails?) {
        if (ppvDetails != null) {
            if (ppvDetails.isRented) {
                isPPVRent = true
                play_btn.text = "Play"
            } else {
                isPPVRent = false
                play_btn.text = "Rent " + Currency.inr(mainPPVAmount)
            }
        }
    }

    /**
     * The uid may be null here and is passed through as is. The fragment becomes visible only for
     * a non-empty list, and failures are only logged.
     */
    private fun loadAlsoLike(title: String) {
        Api.service
            .getAlsoLike(apiKey, auth.currentUser?.uid, title, isAgeRestrict)
            .enqueue(object : Callback<List<LatestModel>> {
                override fun onResponse(
                    call: Call<List<LatestModel>>,
                    response: Response<List<LatestModel>>
                ) {
                    if (response.isSuccessful) {
                        val latestList = response.body()
                        if (!latestList.isNullOrEmpty()) {
                            frag.visibility = View.VISIBLE
                            listFragment.bindAlsoLike(latestList, "You may also like")
                        }
                    }
                }

                override fun onFailure(call: Call<List<LatestModel>>, t: Throwable) {
                    Log.e("AlsoLikeError", t.message ?: "Unknown error")
                }
            })
    }


    /**
     * Used by onCreate and onMovieSelected. A non-cancelable loading dialog stays up until the
     * request returns or no user is signed in.
     */
    private fun getDetails(id: String) {
        loading_dialog.setContentView(R.layout.ads_dialog)
        loading_dialog.window?.apply {
            setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        loading_dialog.setCancelable(false)
        loading_dialog.show()

        // Without a signed-in user no request is sent and the dialog closes. The uid is passed
        // twice, in two parameter positions.
        val uid = auth.currentUser?.uid ?: return loading_dialog.dismiss()

        Api.service.getDetails(apiKey, uid, id, uid, "movie", "TV", ip)
            .enqueue(object : Callback<DetailsModel?> {
                override fun onResponse(
                    call: Call<DetailsModel?>,
                    response: Response<DetailsModel?>
                ) {
                    // The dialog is closed first, so it goes away on every response, successful or
                    // not.
                    loading_dialog.dismiss()

                    if (response.isSuccessful) {
                        val data = response.body()
                        if (data != null) {
                            val movie = data.movie
                            val ads = data.ads
                            displayAds(ads)
                            // displayMovie must run before displaySubscription, because the latter
                            // reads isPPV, isPremium and mainPPVAmount, which displayMovie sets.
                            displayMovie(movie)

                            // Both branches call displaySubscription. The else branch passes null
                            // explicitly, which leaves the label unchanged for pay-per-view
                            // titles.
                            if (movie.ppv_details != null) {
                                displaySubscription(movie.ppv_details, data.subscription)
                            } else {
                                Log.w("PPV_WARNING", "PPV details are null")
                                displaySubscription(null, data.subscription)
                            }
                        } else {
                            Log.e("API_ERROR", "Unsuccessful response: ${response.message()}")
                        }
                    } else {
                        Log.e("API_ERROR", "Unsuccessful response: ${response.message()}")
                    }
                }

                override fun onFailure(call: Call<DetailsModel?>, t: Throwable) {
                    loading_dialog.dismiss()
                    Log.e("API_FAILURE", "Error fetching details: ${t.message}")
                    // A failed details request closes this activity and every activity below it in
                    // the task.
                    finishAffinity()
                }
            })
    }

    // play
    private fun playMovie(activity: DetailsActivity, v: View) {
            // "movie" makes loadLinker use movieID as the request id. Access is checked as premium
            // without pay-per-view first, so isPremium true with isPPV true takes the checkPPV
            // branch.
            activity.movieType = "movie"
            if (activity.isPremium && !activity.isPPV) {
                // Premium subscription
                if (activity.isSubscribe) {
                    // Subscribe ဝင်ထားတဲ့ Premium Link ရယူမယ်
                    activity.loadLinker(activity.url, "movie")
                } else {
                    // Premium Subscribe ဝင်ရန်
                    activity.generateQR()
                }
            } else {
                // The pay-per-view check applies whatever isPremium says.
                if (activity.isPPV) {
                    // PayPerView Rent ဝယ်ရန် Rend ဝယ်ထားရင် Link ပေးမယ်
                    activity.checkPPV(activity.movieID, "movie")
                } else {
                    // Free Svod Link ပြန်ပေးမယ်
                    activity.loadLinker(activity.url)
                }
            }
        }
    /**
     * Each call builds a fresh season map and hands it, with code 0, to DetailsSnapshotHandler
     * together with the query result.
     */
    private fun loadSeason() {
        val tabSeasonHash = LinkedHashMap<String, Pair<String, Long>>()
        // Seasons are read for the title shown (movieID), which an also-like pick changes.
        db.collection("movie").document(movieID).collection("season")
            .get()
            .addOnSuccessListener { DetailsSnapshotHandler(0, this, tabSeasonHash)(it) }
            .addOnFailureListener { e ->
                loading_dialog.dismiss()
                // On failure the loading dialog is closed and Common.showDialog is called with
                // false as its third argument.
                Log.e("LOG", e.message.toString())
                Common.showDialog(this@DetailsActivity, "Internet enfiah rawh", false)
            }
    }

    /**
     * Null entries are filtered out before binding, and txt is passed to the fragment with the
     * episodes.
     */
    private fun loadSeasonEpisode(id: String, txt: String) {
        Api.service.getEpisode(getString(R.string.api), id).enqueue(object : Callback<List<EpisodeModel>> {
            override fun onResponse(
                call: Call<List<EpisodeModel>>,
                response: Response<List<EpisodeModel>>
            ) {
                if (response.isSuccessful) {
                    val episodes = response.body()
                    if (episodes != null) {
                        frag.visibility = View.VISIBLE
                        listFragment.bindEpisode(episodes.filterNotNull(), txt)
                    }

                }
            }

            override fun onFailure(call: Call<List<EpisodeModel>>, t: Throwable) {

                // Shows the same dialog as a failed season query.
                loading_dialog.dismiss()
                Common.showDialog(this@DetailsActivity, "Internet enfiah rawh", false)
            }
        })

    }

    companion object {
        @JvmStatic
        fun onSeasonsLoaded(
            activity: DetailsActivity,
            tabSeasonHash: LinkedHashMap<String, Pair<String, Long>>,
            queryDocumentSnapshots: QuerySnapshot
        ) {
            // An empty snapshot leaves the season list, seasonId and the fragment as they were.
            if (!queryDocumentSnapshots.isEmpty) {
                var count = 0L
                activity.seasonListModels.clear()
                for (documentSnapshot in queryDocumentSnapshots) {
                    val model = documentSnapshot.toObject(SeasonListModel::class.java)
                    activity.seasonListModels.add(model)
                    // Maps each season id to its label and its position in the query order,
                    // starting at 0.
                    tabSeasonHash[model.id] = Pair(model.txt, count++)
                }
                // The first season in query order becomes the default. Its episodes load under the
                // fixed label "Season 1", not under the model's txt.
                if (activity.seasonListModels.isNotEmpty()) {
                    activity.seasonId = activity.seasonListModels[0].id
                }
                activity.listFragment.bindSeason(activity.seasonListModels)
                activity.loadSeasonEpisode(activity.seasonId, "Season 1")
            }
        }

        // The entry points the Java dispatchers call return Unit as an object, which the
        // dispatchers hand back.
        @JvmStatic
        fun onSeasonSelected(activity: DetailsActivity, seasonItem: SeasonListModel): Any {
            // seasonId is updated first, so the player's "s" extra matches the season whose
            // episodes are shown.
            activity.seasonId = seasonItem.id
            activity.loadSeasonEpisode(seasonItem.id, seasonItem.txt)
            return Unit
        }

        @JvmStatic
        fun onMovieSelected(activity: DetailsActivity, item: LatestModel): Any {
            // Shows the picked item's title, text and cover at once. getDetails then replaces the
            // stored id, url and flags, and displayMovie sets the title again.
            activity.movietitle.text = item.title
            activity.description.text = item.description
            Glide.with(activity)
                .load(item.cover_img)
                .into(activity.img)

            activity.getDetails(item.id)
            return Unit
        }

        @JvmStatic
        fun showEpisodeDescription(activity: DetailsActivity, episode: EpisodeModel): Any {
            // Replaces only the description; the title, image and stored flags stay as they were.
            activity.description.text = episode.desc
            return Unit
        }

        @JvmStatic
        fun onEpisodeSelected(activity: DetailsActivity, l: EpisodeModel): Any {

            activity.movieType = "episode"
            // episodeId and episodeTxt must be set before loadLinker, which reads them for the
            // request id and the player extras.
            activity.episodeTxt = l.txt
            activity.episodeId = l.id

            // Uses the episode's own premium and ppv flags but the title-level isSubscribe.
            // Example: l.premium true, l.ppv false and isSubscribe false lead to generateQR.
            if (l.premium && !l.ppv) {
                if (activity.isSubscribe) {
                    activity.loadLinker(l.url, "episode")
                } else {
                    activity.generateQR()
                }
            } else {
                if (l.ppv) {
                    activity.checkPPV(l.id, "episode")
                } else {
                    activity.loadLinker(l.url, "episode")
                }
            }
        
            return Unit
        }
    }

    /**
     * Requests details again for the given id and type to learn whether it is rented. Rented items
     * go straight to loadLinker with the url from the response; the rest get an encrypted QR code.
     */
    private fun checkPPV(id: String, type: String) {
        loading_dialog.setContentView(R.layout.ads_dialog)
        loading_dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        loading_dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading_dialog.setCancelable(false)
        loading_dialog.show()

        // auth.currentUser!! throws when no user is signed in, so this path requires a signed-in
        // user.
        Api.service
            .getDetails(apiKey, auth.currentUser?.uid, id, auth.currentUser!!.uid, type, "TV", ip)
            ?.enqueue(object : Callback<DetailsModel?> {
                override fun onResponse(call: Call<DetailsModel?>, response: Response<DetailsModel?>) {
                    loading_dialog.dismiss()
                    if (response.isSuccessful) {
                        val result = response.body()
                        result?.let {
                            if (it.movie.ppv_details.rented) {
                                // movieType must be set before loadLinker, which reads it to
                                // choose between episodeId and movieID.
                                movieType = type
                                loadLinker(it.movie.url)
                            } else {
                                // The QR payload is comma-separated, e.g. uid "u1" and id "m9"
                                // give "u1,m9,ppv", which AESCrypt encrypts with the secret_key
                                // resource.
                                val text = auth.currentUser!!.uid + ',' + id + ",ppv"
                                var e = ""
                                try {
                                    e = AESCrypt.encrypt(
                                        getString(R.string.secret_key),
                                        text
                                    )
                                } catch (ex: GeneralSecurityException) {
                                    ex.printStackTrace()
                                }
                                val string = getString(R.string.ppv_msg)
                                // The encrypted text and the ppv_msg resource go to QRDialog.
                                QRDialog.showDialog(this@DetailsActivity, string, e)
                            }
                        } ?: Log.e("API_ERROR", "Unsuccessful response: ${response.message()}")
                    } else {
                        Log.e("API_ERROR", "Unsuccessful response: ${response.message()}")
                    }
                }

                override fun onFailure(call: Call<DetailsModel?>, t: Throwable) {
                    loading_dialog.dismiss()
                    Log.e("API_FAILURE", "Error fetching details: ${t.message}")
                    finishAffinity()
                }
            })

    }

    /**
     * Sends the stream url, the package name, the signature hash, the request id, the uid and the
     * age flag to checkLink. A reply with status "103" opens VideoPlayerActivity; any other
     * reply's message is shown in a dialog.
     */
    private fun loadLinker(url: String, type: String = "movie") {
        loading_dialog.setContentView(R.layout.ads_dialog)
        loading_dialog.window!!.setLayout(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        loading_dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        loading_dialog.setCancelable(false)
        loading_dialog.show()
        // Example: after onEpisodeSelected, movieType is "episode", so the episode's id is sent;
        // after playMovie, movieID is sent.
        val requestId = if (movieType == "episode") episodeId else movieID

        val model = LinkerRequestModel(
            url,
            packageName,
            signatureSha256,
            requestId,
            auth.currentUser!!.uid,
            isMovieRestricted
        )

        Api.service.checkLink(apiKey, model).enqueue(object : Callback<LinkerModel?> {
            @OptIn(UnstableApi::class)
            override fun onResponse(
                call: Call<LinkerModel?>,
                response: Response<LinkerModel?>
            ) {
                loading_dialog.dismiss()
                if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null) {
                        // In this reply, message carries the playable url that is passed as the
                        // "url" extra.
                        if (result.status.equals("103")) {
                            startActivity(
                                Intent(this@DetailsActivity, VideoPlayerActivity::class.java).also {
                                    it.putExtra("watch_position", result.watchPosition)
                                    it.putExtra("url", result.message)
                                    // The title is taken from the text on screen, which
                                    // displayMovie last set.
                                    it.putExtra("t", movietitle.text)
                                    it.putExtra("e", episodeTxt)
                                    it.putExtra("id", movieID)
                                    it.putExtra("eid", episodeId)
                                    it.putExtra("s", seasonId)
                                    // type is this call's argument, which defaults to "movie", not
                                    // the movieType field.
                                    it.putExtra("type", type)
                                }
                            )
                        } else {
                            // The server's own message is shown, and true is passed as
                            // Common.showDialog's third argument.
                            Common.showDialog(this@DetailsActivity, result.message, true)
                        }
                    } else {
                        // A null body and an unsuccessful response both show the
                        // same error, formatted with "105".
                        Common.showDialog(
                            this@DetailsActivity,
                            getString(R.string.err, "105"),
                            true
                        )
                    }
                } else {
                    Common.showDialog(this@DetailsActivity, getString(R.string.err, "105"), true)
                }
            }

            // A transport failure only closes the dialog and logs; the user sees no message.
            override fun onFailure(call: Call<LinkerModel?>, t: Throwable) {
                loading_dialog.dismiss()
                Log.e("Linker", t.message.toString())
            }
        })
    }

    /**
     * Builds the subscription payload, e.g. uid "u1" gives "u1,m,sub,null". It is encrypted with
     * the secret_key resource and shown as a QR code next to the member_msg text.
     */
    private fun generateQR() {

        // The !! requires a signed-in user; without one this line throws.
        val text = auth.currentUser!!.uid + ',' + "m" + ',' + "sub" + "," + "null"

        var e = ""
        try {
            e = AESCrypt.encrypt(
                getString(R.string.secret_key),
                text
            )
        } catch (ex: GeneralSecurityException) {
            ex.printStackTrace()
        }
        // Shown with the same QRDialog call as the pay-per-view case, but with the member_msg
        // text.
        val string = getString(R.string.member_msg)
        QRDialog.showDialog(this@DetailsActivity, string, e)
    }

}
