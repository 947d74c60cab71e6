/*
 * Shows one title's detail page and plays it, from the poster, cast, genres, ratings, seasons and
 * episodes through to purchase and DASH playback. onCreate wires the views, then loadMovieData
 * fetches the Firestore document and chains checkUser, loadCastData, loadAlsoLikeData and
 * checkSeason, all of which depend on fields it sets first. The play buttons route through
 * subscription or pay-per-view checks and checkUserDevice before playEncryptedVideo decrypts the
 * stream URL and initializePlayer builds an ExoPlayer. onStart runs device checks each time the
 * activity becomes visible; any failed check goes through addWanted, which flags the account,
 * signs out and opens UserBlockActivity. Many fields such as movieId, key, url, epsea and ppv_am
 * are shared mutable state that episode taps and purchase dialogs overwrite before later calls
 * read them.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.mineto.studio.pvt.ltd.zostream.adapter.CastAdapter;
import com.mineto.studio.pvt.ltd.zostream.adapter.SeasonListAdapter;
import com.mineto.studio.pvt.ltd.zostream.adapter.StringGenreAdapter;
import com.mineto.studio.pvt.ltd.zostream.model.CastModel;
import com.mineto.studio.pvt.ltd.zostream.model.EpisodeModel;
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;
import com.mineto.studio.pvt.ltd.zostream.model.RatingModel;
import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.scottyab.aescrypt.AESCrypt;
import com.scottyab.rootbeer.RootBeer;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ViewDataActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ImageView img; // backdrop
    /**
     * Holds the displayed title, and its current text is read back as the title in share text, PPV
     * dialogs, payment extras and saved watch positions, so whatever loadMovieData last wrote is
     * what those flows use.
     */
    public TextView title; // backdrop

    private TextView desc;

    private RecyclerView recyclerView;

    //also like
    private RecyclerView alsoLikeRecyclerView;

    /**
     * Holds only the ratings whose "mid" matches movieId; loadRating clears and refills it on each
     * successful fetch.
     */
    List<RatingModel> ratingModels;

    /**
     * progressBar1 shows five-star votes and progressBar5 shows one-star votes, in reverse of the
     * star numbering; vid_loader is visible only while the player reports buffering.
     */
    ProgressBar progressBar1, progressBar2, progressBar3, progressBar4, progressBar5, vid_loader;

    /**
     * percent1 to percent5 follow the same order as the progress bars, so percent1 is the
     * five-star share.
     */
    TextView percent1, percent2, percent3, percent4, percent5, movie_title, overall_rate, submit_review;

    private LottieAnimationView paly_btn;

    List<CastModel> castData;
    CastAdapter castAdapter;
    StyledPlayerView styledPlayerView;
    ImageView cover_img, star1, star2, star3, star4, star5, setting_btn, share_btn, fullscren_btn;
    private TextView director;
    private TextView release;
    private TextView duration;
    private RecyclerView genreRecycler;
    private String[] genrelist;
    /**
     * Starts as the id from the intent or the deep link, is replaced by the fetched document's id,
     * and is overwritten with an episode id when an episode image is tapped; every later Firestore
     * path, PPV lookup and watch-position key uses whatever value it holds at that moment.
     */
    private String movieId;
    private String poster;
    String cover;
    String genres;
    private String userID;

    /**
     * Boxed flags that stay null until loadMovieData succeeds; the click handlers unbox them, so
     * they must not run before the movie document has loaded.
     */
    private Boolean pre;
    private Boolean ppv;
    private Boolean sea;
    /**
     * Discount percentages for the weekly, monthly and yearly plans, and the divisor that turns
     * them into a fraction in getDiscountedAmount.
     */
    private final int num3 = 3, num5 = 5, num15 = 15, hund = 100;

    /**
     * isSub is set by checkUser when the current date falls inside the subscription window,
     * isBuyPPV likewise for a PPV purchase; isSubMode travels to the payment screen as "isS", and
     * isPPVSub4MultiAc chooses the PPV branch in startPayment.
     */
    private boolean isSub = false, isSubMode, isBuyPPV = false, isPPVSub4MultiAc = false;

    private Calendar cal;
    private String subPlan;
    private DateFormat sub_date;
    /**
     * Expiry date formatted with sub_date, computed when a purchase button is pressed and passed
     * to the payment screen as "s".
     */
    private String fromdate;

    /**
     * Decryption key for url; loadMovieData sets it to the movie id, and the episode play button
     * replaces it with the episode's key.
     */
    private String key;
    /**
     * Episode label appended to titles and to the plan name; whole-title PPV purchases clear it to
     * an empty string.
     */
    String epsea = "";
    public String url;
    String md;
    FirebaseAuth mAuth;
    FirebaseFirestore firebaseFirestore;
    /**
     * Plan prices read from the Realtime Database in subPlanDia; they stay null until that
     * listener fires, which is why the plan buttons are hidden until then.
     */
    private String kar_sub, thla_sub, kum_sub;
    DatabaseReference databaseReference;
    Dialog loading_dialog;

    Intent intent;

    Dialog error_dialog, warning_dialog, success_dialog;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * Registered as a field initialiser because activity result launchers must be registered
     * before the activity is started. On Android 11 and later, returning from the all-files-access
     * settings screen without the grant closes every activity of the task.
     */
    private final ActivityResultLauncher<Intent> storageActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                        Toast.makeText(ViewDataActivity.this, "Permission pe rawh", Toast.LENGTH_SHORT).show();
                        finishAffinity();
                    }
                }
            });

    private static final int STORAGE_PERMISSION_CODE = 100;
    private static final int PHONE_STATE_PERMISSION_CODE = 101;
    /**
     * Device id parsed from the text file in onStart; checkUserDevice, checkPPVUser and
     * startPayment compare it with the d1 to d4 slots of the user's device document.
     */
    String mId;
    RootBeer rootBeer;
    /**
     * Package name interleaved with a filler token; checkAppCloning strips the token before
     * comparing the result with getPackageName().
     */
    String pkg="com&&&%%%.&&&%%%buannel.studio&&&%%%.pvt.&&&%%%ltd.zostream";
    static final char DOT = '.';
    /**
     * A data-directory path with more dots than this is treated as a cloned install by
     * checkAppCloning.
     */
    static final int APP_PACKAGE_DOT_COUNT = 5;
    /**
     * Matched as a substring of the app's files directory path in checkAppCloning.
     */
    static final String DUAL_APP_ID_999 = "999";
    /**
     * isReviewed becomes true once loadRating finds this user's rating, after which star taps and
     * submit are ignored or refused.
     */
    boolean isReviewed = false;
    /**
     * The click handlers keep at most one of these true, and that flag is the rating stored in
     * Firestore.
     */
    boolean starOne=false,starTwo = false
            ,starThree = false,starFour = false,starFive =false;
    /**
     * Set in onStart only when the device file decrypts and names this package; checkUserDevice
     * refuses playback while it is false.
     */
    boolean isFileExist = false;
    /**
     * Guards the view counter so it is incremented at most once per activity instance after a
     * successful update.
     */
    boolean isViewed=false;

    AlsoLikeAdapter alsoLikeAdapter;
    /**
     * Becomes true the first time the player is ready and is never reset, so startVideoWatching
     * saves positions only after playback has started.
     */
    boolean isPlaying =false;
    LinearLayout alsolikeloader,alsolikelist;
    List<LatestModel> alsoLikeData;

    private boolean isFullScreen =false;
    SharedPreferences sharedPreferences,sharedPreferences1,sharedPreferences5;
    LinearLayout player_layout,season_lay;
    String pm;
    /**
     * Defaults to true and is refreshed from "isCompleted" by loadMovieData; when false the page
     * shows "Coming soon" and the play button plays without any purchase check.
     */
    boolean isComplete =true;
    SeasonListAdapter seasonListAdapter;
    ArrayList<SeasonListModel> seasonListModels;
    /**
     * Season document id; starts at the first season and is replaced by the spinner selection in
     * onItemSelected.
     */
    private String ep = "season_1";
    private Spinner spinner;
    private RecyclerView episodeRecyclerView;
    EpisodeAdapter episodeAdapter;
    List<EpisodeModel> episodeData;
    Handler handler;
    RelativeLayout relativeLayout;
    ExoPlayer videoPlayer;
    /**
     * Height in pixels of the video format currently playing, used by showQualityDialog to
     * highlight the active quality.
     */
    int videoHeight;
    /**
     * Price shown and sent to payment: the movie's pm for a whole-title purchase or the episode's
     * amount for an episode purchase.
     */
    private String ppv_am;
    /**
     * Final amount after any subscriber discount, set asynchronously by checkSub4PPV and read when
     * its pay button is pressed.
     */
    String ll;
    String btnTxt;
    /**
     * True while the PPV flow concerns a single episode, which makes showPPVDialog and
     * updateSeekPosition use the episode fields.
     */
    boolean isPPVEP=false;
    int epPPVAm;
    String epTitle,epimg;
    private TextView validate;

    private DateFormat dateFormat;
    /**
     * Milliseconds from now until the PPV expiry, shown as whole days.
     */
    private long ppv_validity_date;
    NestedScrollView nestedScrollView;

    private TextView views;
    private Button watch_now;
    String success_text;
    /**
     * Sets up views, dialogs, preferences and listeners, then loads the title either from a
     * dynamic link or from intent extras. The Firestore and dynamic-link callbacks run later on
     * the main thread, so list fields created further down are ready before any callback uses
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        // The loading dialog stays up, non-cancelable, until checkUser or a failure handler
        // dismisses it.
        loading_dialog = new Dialog(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        firebaseFirestore = FirebaseFirestore.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        intent = getIntent();
        handler = new Handler();
        rootBeer = new RootBeer(this);
        // Format used only for the "time" field written by updateSeekPosition.
        dateFormat = new SimpleDateFormat("MMM d, yyyy HH:mm:ss a");

        // "wel_user" holds a stored userID for people without a signed-in account, "b" receives
        // the block marker in addWanted, and "vid" records whether the tutorial has been opened
        // once.
        sharedPreferences = getSharedPreferences("wel_user", Context.MODE_PRIVATE);
        sharedPreferences1 = getSharedPreferences("b", Context.MODE_PRIVATE);
        sharedPreferences5  =getSharedPreferences("vid", Context.MODE_PRIVATE);

        error_dialog = new Dialog(ViewDataActivity.this);
        warning_dialog = new Dialog(ViewDataActivity.this);
        success_dialog = new Dialog(ViewDataActivity.this);

        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        // Pattern read from resources; subscription and PPV dates are parsed and compared with it.
        sub_date = new SimpleDateFormat(getResources().getString(R.string.date_pattern));

        // Without a signed-in user the id comes from preferences, and may be empty; every
        // Firestore path built from userID then uses that value.
        if (mAuth.getCurrentUser() == null) { // account login loh chuan
            userID = sharedPreferences.getString("userID", "");
        } else {
            userID = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
        }
        // Only with phone-state permission does a listener pause playback while the phone rings
        // and resume it when the call state returns to idle.
        if (ContextCompat.checkSelfPermission(ViewDataActivity.this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        if (videoPlayer != null) {
                            videoPlayer.setPlayWhenReady(false);
                        }
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        if (videoPlayer != null) {
                            videoPlayer.setPlayWhenReady(true);
                        }
                    }
                }
            };
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            // The result for this request code is not handled in onRequestPermissionsResult, so
            // this run registers no call listener either way.
            ActivityCompat.requestPermissions(ViewDataActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_PERMISSION_CODE);
        }


        // backdrop
        cover_img = findViewById(R.id.view_data_cover_img);
        img = findViewById(R.id.view_data_img);
        title = findViewById(R.id.textView);
        desc = findViewById(R.id.view_data_desc);

        recyclerView = findViewById(R.id.cast_recycler);
        episodeRecyclerView = findViewById(R.id.episode_recycler);
        alsoLikeRecyclerView = findViewById(R.id.also_like_recycler);
        director = findViewById(R.id.view_data_director);
        release = findViewById(R.id.view_data_release);
        genreRecycler = findViewById(R.id.view_data_genre);
        watch_now = findViewById(R.id.watch_now);

        alsolikeloader = findViewById(R.id.also_like_loader);
        alsolikelist = findViewById(R.id.also_like_list);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        spinner = findViewById(R.id.season_spinner);
        spinner.setOnItemSelectedListener(this);

        season_lay = findViewById(R.id.linearLayout2);

        duration = findViewById(R.id.textView2);

        validate = findViewById(R.id.validate);
        //ratings
        views = findViewById(R.id.views);
        progressBar1 = findViewById(R.id.progress_bar_1);
        progressBar2 = findViewById(R.id.progress_bar_2);
        progressBar3 = findViewById(R.id.progress_bar_3);
        progressBar4 = findViewById(R.id.progress_bar_4);
        progressBar5 = findViewById(R.id.progress_bar_5);

        percent1 = findViewById(R.id.percent_1);
        percent2 = findViewById(R.id.percent_2);
        percent3 = findViewById(R.id.percent_3);
        percent4 = findViewById(R.id.percent_4);
        percent5 = findViewById(R.id.percent_5);

        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        overall_rate = findViewById(R.id.rating_over);
        submit_review = findViewById(R.id.submit_review);

        paly_btn = (LottieAnimationView) findViewById(R.id.paly_vid);
        player_layout = findViewById(R.id.player_layout);
        relativeLayout = findViewById(R.id.relativeLayout);
        share_btn = findViewById(R.id.imageView4);


        //video player

        vid_loader = findViewById(R.id.vid_loader);

        styledPlayerView = findViewById(R.id.video_player);
        // These controls live inside the player view's custom controller layout, so they are
        // looked up on styledPlayerView instead of the activity.
        setting_btn = (ImageView) styledPlayerView.findViewById(R.id.quality_btn);
        movie_title = (TextView) styledPlayerView.findViewById(R.id.m_title);
        fullscren_btn = (ImageView) styledPlayerView.findViewById(R.id.fullscreen_btn);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        genreRecycler.setLayoutManager(layoutManager);

        // A data URI means the activity was opened from a dynamic link; the movie id is then taken
        // from the link path instead of extras.
        if (getIntent().getData() != null) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            if (pendingDynamicLinkData != null) {
                                Uri deepLink;
                                deepLink = pendingDynamicLinkData.getLink();
                                loadMovieData(String.valueOf(deepLink).replace("https://media.example/", "").replace("/",""));
                                loadRating();
                            } else {
                                loading_dialog.dismiss();
                            }

                        }
                    }).addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w("ContentValues", "getDynamicLink:onFailure", e);
                            loading_dialog.dismiss();
                            showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573");
                        }
                    });

        } else {
            // Extras fill the images and title at once so the page shows something before
            // loadMovieData replaces them with the fetched values.
            Picasso.get().load(intent.getStringExtra("cover_img")).into(cover_img);
            Picasso.get().load(intent.getStringExtra("poster")).into(img);
            movieId = intent.getStringExtra(getResources().getString(R.string.id));
            title.setText(intent.getStringExtra("title"));
            loadMovieData(movieId);
            loadRating();
        }


        // Safe to create after loadRating was called because its success callback cannot run until
        // onCreate has returned.
        ratingModels = new ArrayList<>();

        LinearLayoutManager castLayout = new LinearLayoutManager(this);
        castLayout.setOrientation(RecyclerView.HORIZONTAL);
        castLayout.setReverseLayout(false);
        castLayout.setStackFromEnd(false);
        recyclerView.setLayoutManager(castLayout);

        castData = new ArrayList<>();

        LinearLayoutManager alsolikeLay = new LinearLayoutManager(this);
        alsolikeLay.setOrientation(RecyclerView.HORIZONTAL);
        alsolikeLay.setReverseLayout(false);
        alsolikeLay.setStackFromEnd(false);
        alsoLikeRecyclerView.setLayoutManager(alsolikeLay);
        alsoLikeData = new ArrayList<>();

        seasonListModels = new ArrayList<>();

        LinearLayoutManager episodeLay = new LinearLayoutManager(this);
        episodeLay.setOrientation(RecyclerView.HORIZONTAL);
        episodeLay.setReverseLayout(false);
        episodeLay.setStackFromEnd(false);
        episodeRecyclerView.setLayoutManager(episodeLay);
        episodeData = new ArrayList<>();

        watch_now.setText(btnTxt);



        // Opens the quality picker for the current player; it reads videoPlayer, so it depends on
        // playback having been started.
        setting_btn.setOnClickListener(view -> showQualityDialog());

        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds a short dynamic link whose path is the current movieId with a trailing
                // slash, the same shape the deep-link branch above strips back to an id.
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse("https://media.example/" + movieId+"/"))
                        .setDomainUriPrefix("https://link.media.example")
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder(getPackageName()).build())
                        .buildShortDynamicLink()
                        .addOnCompleteListener(ViewDataActivity.this, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    String sLink = Objects.requireNonNull(shortLink).toString();
                                    // Shares the current title text, a fixed message and the short
                                    // link on the next line.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, title.getText().toString() + ", Zo stream ah en rawh le" + "\n" + sLink);
                                    startActivity(Intent.createChooser(shareIntent, "Share using"));

                                } else {
                                    Toast.makeText(ViewDataActivity.this, String.valueOf(task.getException()), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }


        });

        // Rejects a second review, requires a signed-in account and a selected star, then writes
        // one new rating document.
        submit_review.setOnClickListener(v -> {
            if (isReviewed) {
                showWarningDialog("Review i theh lut tawh");
            } else {
                if (mAuth.getCurrentUser() != null) {

                    if (!starOne && !starTwo && !starThree && !starFour && !starFive) {
                        showWarningDialog("Rating star thlang rawh");
                    } else {
                        loading_dialog.setContentView(R.layout.loading_dialog);
                        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loading_dialog.setCancelable(false);
                        loading_dialog.show();
                        // Stores all five flags with exactly one true, plus the movie and user ids
                        // that loadRating filters on.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("isOne", starOne);
                        map.put("isTwo", starTwo);
                        map.put("isThree", starThree);
                        map.put("isFour", starFour);
                        map.put("isFive", starFive);
                        map.put("mid", movieId);
                        map.put("uid", userID);

                        // document() with no id creates a new auto-id document; the following
                        // loadRating call finds it, hides submit and sets isReviewed.
                        firebaseFirestore.collection("rating").document().set(map).addOnSuccessListener(v_lis -> {
                            loading_dialog.dismiss();
                            success_text = "Rating submit a ni e";
                            showSuccessDialog(success_text);
                            loadRating();
                        }).addOnFailureListener(e -> {
                            loading_dialog.dismiss();
                            showWarningDialog("Rating submit tha leh rawh");
                        });

                    }
                } else {
                    showWarningDialog("Share Account i hmang emaw Account i nei lo emaw a nih chuan Rating i pe thei lo");
                }

            }
        });
        // Each star handler fills stars 1 to n, outlines the rest and sets only flag n; star3, for
        // example, fills three icons and sets only starThree.
        star1.setOnClickListener(v -> {
            if (!isReviewed) {
                star1.setImageResource(R.drawable.star);
                star2.setImageResource(R.drawable.baseline_star_outline_24);
                star3.setImageResource(R.drawable.baseline_star_outline_24);
                star4.setImageResource(R.drawable.baseline_star_outline_24);
                star5.setImageResource(R.drawable.baseline_star_outline_24);

                starOne = true;
                starTwo = false;
                starThree = false;
                starFour = false;
                starFive = false;
            }

        });

        star2.setOnClickListener(v -> {
            if (!isReviewed) {
                star1.setImageResource(R.drawable.star);
                star2.setImageResource(R.drawable.star);
                star3.setImageResource(R.drawable.baseline_star_outline_24);
                star4.setImageResource(R.drawable.baseline_star_outline_24);
                star5.setImageResource(R.drawable.baseline_star_outline_24);

                starOne = false;
                starTwo = true;
                starThree = false;
                starFour = false;
                starFive = false;
            }

        });
        star3.setOnClickListener(v -> {
            if (!isReviewed) {
                star1.setImageResource(R.drawable.star);
                star2.setImageResource(R.drawable.star);
                star3.setImageResource(R.drawable.star);
                star4.setImageResource(R.drawable.baseline_star_outline_24);
                star5.setImageResource(R.drawable.baseline_star_outline_24);

                starOne = false;
                starTwo = false;
                starThree = true;
                starFour = false;
                starFive = false;
            }

        });
        star4.setOnClickListener(v -> {
            if (!isReviewed) {
                star1.setImageResource(R.drawable.star);
                star2.setImageResource(R.drawable.star);
                star3.setImageResource(R.drawable.star);
                star4.setImageResource(R.drawable.star);
                star5.setImageResource(R.drawable.baseline_star_outline_24);

                starOne = false;
                starTwo = false;
                starThree = false;
                starFour = true;
                starFive = false;
            }

        });
        star5.setOnClickListener(v -> {

            if (!isReviewed) {
                star1.setImageResource(R.drawable.star);
                star2.setImageResource(R.drawable.star);
                star3.setImageResource(R.drawable.star);
                star4.setImageResource(R.drawable.star);
                star5.setImageResource(R.drawable.star);

                starOne = false;
                starTwo = false;
                starThree = false;
                starFour = false;
                starFive = true;
            }

        });


        // Toggles between a fixed-height player in the default orientation and a full-height
        // landscape player with system bars hidden; onBackPressed undoes the same state.
        fullscren_btn.setOnClickListener(v -> {
            // Converts 220 dp to pixels; at a density of 2.0 the height is 440 px.
            final int height = (int) (220 * getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                layoutParams.height = height;
                isFullScreen = false;

                fullscren_btn.setImageResource(R.drawable.maximize);
                unHideStatusbar();
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                isFullScreen = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscren_btn.setImageResource(R.drawable.minimize);
                hideStatusbar();
            }
            relativeLayout.setLayoutParams(layoutParams);
        });
        // Releases any running player, then decides whether playback needs a subscription, a PPV
        // purchase or nothing before starting it.
        paly_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (videoPlayer != null) {
                    videoPlayer.release();
                }
                // For an incomplete title the whole purchase check is skipped and the stream plays
                // directly.
                if (isComplete) {

                    // Premium titles with a signed-in user: a bought PPV or an active subscription
                    // goes on to the device check, otherwise the purchase dialog opens.
                    if (pre) {
                        if (mAuth.getCurrentUser() != null) {
                            if (ppv) {
                                if (isBuyPPV) {
                                    loading_dialog.show();
                                    checkUserDevice();
                                } else {
                                    isPPVEP = false;
                                    ppv_am = pm;
                                    epsea = "";
                                    showPPVDialog();
                                }

                            } else {
                                if (isSub) {
                                    loading_dialog.show();
                                    checkUserDevice();

                                } else {
                                    subDialog();
                                }
                            }

                        } else {

                            // Without sign-in but with a stored userID, PPV titles are refused and
                            // subscription titles follow the same rules as above; with no id at
                            // all the user is sent to login and every task activity closes.
                            if (!sharedPreferences.getString("userID", "").isEmpty()) {
                                if (ppv) {
                                    String str = getResources().getString(R.string.account_midang_ta_pv_en_thei_lo, title.getText().toString());
                                    showWarningDialog(str);
                                } else {
                                    if (isSub) {
                                        loading_dialog.show();
                                        checkUserDevice();
                                    } else {
                                        subDialog();
                                    }
                                }
                            } else {
                                Toast.makeText(ViewDataActivity.this, getResources().getString(R.string.login_hmasak_ngai), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(ViewDataActivity.this, LoginActivity.class));
                                finishAffinity();
                            }
                        }
                    } else {
                        // Non-premium titles skip the purchase and device checks.
                        loading_dialog.show();
                        playEncryptedVideo(key, url);
                    }
                } else {
                    loading_dialog.show();
                    playEncryptedVideo(key, url);
                }
            }
        });

        // Unlike the play button this always opens a purchase flow; it is only visible when
        // checkUser found no valid subscription or purchase.
        watch_now.setOnClickListener(v -> {

            if (videoPlayer != null) {
                videoPlayer.release();
            }

            if (isComplete) {

                if (mAuth.getCurrentUser() != null) {
                    if (ppv) {
                        isPPVEP = false;
                        ppv_am = pm;
                        epsea = "";
                        showPPVDialog();
                    } else {
                        subDialog();
                    }

                } else {

                    if (!sharedPreferences.getString("userID", "").isEmpty()) {
                        if (ppv) {
                            String str = getResources().getString(R.string.account_midang_ta_pv_en_thei_lo, title.getText().toString());
                            showWarningDialog(str);
                        } else {
                            subDialog();
                        }
                    } else {
                        Toast.makeText(ViewDataActivity.this, getResources().getString(R.string.login_hmasak_ngai), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ViewDataActivity.this, LoginActivity.class));
                        finishAffinity();
                    }
                }
            } else {
                showWarningDialog("Movie hi lo la chhuak tur chauh a ni a, Zo Stream ah hian a en theih vat ang");
            }
        });

    }


    /**
     * Android 11 and later hide the bars through the insets controller and let a swipe show them
     * briefly; older versions use system UI flags.
     */
    private void hideStatusbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For newer Android versions (API level 30 and above)
            WindowInsetsControllerCompat windowInsetsController =
                    ViewCompat.getWindowInsetsController(getWindow().getDecorView());

            if (windowInsetsController == null) {
                return;
            }

            // Configure behavior for when the user swipes to reveal system bars
            windowInsetsController.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            );

            // Hide the system bars
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            // For older Android versions
            // Set flags to make the layout appear as if it's fullscreen
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            // Hide navigation bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |

                            // Hide status bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Shows the bars again; on older versions the layout flags stay so the content keeps its
     * full-screen layout.
     */
    private void unHideStatusbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For newer Android versions (API level 30 and above)
            WindowInsetsControllerCompat windowInsetsController =
                    ViewCompat.getWindowInsetsController(getWindow().getDecorView());

            if (windowInsetsController == null) {
                return;
            }
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
        } else {
            // For older Android versions
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    /**
     * Reads the whole rating collection, keeps this movie's ratings, restores this user's own
     * stars, then fills the bars and the average. Nothing changes when the collection is empty or
     * the read fails.
     */
    private void loadRating() {
        firebaseFirestore.collection("rating").get().addOnSuccessListener(queryDocumentSnapshots -> {
            if (!queryDocumentSnapshots.isEmpty()) {
                ratingModels.clear();
                for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {

                    // The filter runs on the client, so every rating document in the collection is
                    // downloaded.
                    if (Objects.equals(d.get("mid"), movieId)) {
                        RatingModel list = d.toObject(RatingModel.class);
                        Objects.requireNonNull(list).setFive(Boolean.TRUE.equals(d.getBoolean("isFive")));
                        Objects.requireNonNull(list).setFour(Boolean.TRUE.equals(d.getBoolean("isFour")));
                        Objects.requireNonNull(list).setOne(Boolean.TRUE.equals(d.getBoolean("isOne")));
                        Objects.requireNonNull(list).setThree(Boolean.TRUE.equals(d.getBoolean("isThree")));
                        Objects.requireNonNull(list).setTwo(Boolean.TRUE.equals(d.getBoolean("isTwo")));


                        ratingModels.add(list);

                        // A rating by this user locks the stars and hides submit; the icons show
                        // the stored value with the highest matching flag treated as five.
                        if (Objects.equals(d.get("uid"), Objects.requireNonNull(userID))) {
                            submit_review.setVisibility(View.GONE);
                            isReviewed = true;
                            if (Objects.equals(d.get("isOne"), true)) {
                                star1.setImageResource(R.drawable.star);
                                star2.setImageResource(R.drawable.baseline_star_outline_24);
                                star3.setImageResource(R.drawable.baseline_star_outline_24);
                                star4.setImageResource(R.drawable.baseline_star_outline_24);
                                star5.setImageResource(R.drawable.baseline_star_outline_24);
                            } else if (Objects.equals(d.get("isTwo"), true)) {
                                star1.setImageResource(R.drawable.star);
                                star2.setImageResource(R.drawable.star);
                                star3.setImageResource(R.drawable.baseline_star_outline_24);
                                star4.setImageResource(R.drawable.baseline_star_outline_24);
                                star5.setImageResource(R.drawable.baseline_star_outline_24);
                            } else if (Objects.equals(d.get("isThree"), true)) {
                                star1.setImageResource(R.drawable.star);
                                star2.setImageResource(R.drawable.star);
                                star3.setImageResource(R.drawable.star);
                                star4.setImageResource(R.drawable.baseline_star_outline_24);
                                star5.setImageResource(R.drawable.baseline_star_outline_24);
                            } else if (Objects.equals(d.get("isFour"), true)) {
                                star1.setImageResource(R.drawable.star);
                                star2.setImageResource(R.drawable.star);
                                star3.setImageResource(R.drawable.star);
                                star4.setImageResource(R.drawable.star);
                                star5.setImageResource(R.drawable.baseline_star_outline_24);
                            } else {
                                star1.setImageResource(R.drawable.star);
                                star2.setImageResource(R.drawable.star);
                                star3.setImageResource(R.drawable.star);
                                star4.setImageResource(R.drawable.star);
                                star5.setImageResource(R.drawable.star);
                            }
                        }

                    }
                }

                int cone = 0, ctwo = 0, cthree = 0, cfour = 0, cfive = 0;
                float percent;


                // Counts votes per star. The average is the weighted sum over the vote count; for
                // two five-star votes and one three-star vote it is (10 + 3) / 3 ≈ 4.33.
                for (int i = 0; i < ratingModels.size(); i++) {
                    if (ratingModels.get(i).isFive()) {
                        cfive += 1;
                    }
                    if (ratingModels.get(i).isFour()) {
                        cfour += 1;
                    }
                    if (ratingModels.get(i).isOne()) {
                        cone += 1;
                    }
                    if (ratingModels.get(i).isThree()) {
                        cthree += 1;
                    }
                    if (ratingModels.get(i).isTwo()) {
                        ctwo += 1;
                    }
                }
                // average star count over all ratings
                percent = ratingModels.size() == 0 ? 0 : (float) (ctwo * 2 + cone + cthree * 3 + cfour * 4 + cfive * 5) / (cone + ctwo + cthree + cfour + cfive);

                // Integer percentages of all ratings; with two five-star votes out of three, 2 *
                // 100 / 3 gives 66, so the five rows need not add up to 100.
                int pgfive = cfive == 0 ? 0 : cfive * 100 / ratingModels.toArray().length;
                int pgfour = cfour == 0 ? 0 : cfour * 100 / ratingModels.toArray().length;
                int pgthree = cthree == 0 ? 0 : cthree * 100 / ratingModels.toArray().length;
                int pgtwo = ctwo == 0 ? 0 : ctwo * 100 / ratingModels.toArray().length;
                int pgone = cone == 0 ? 0 : cone * 100 / ratingModels.toArray().length;

                // Each bar's maximum is the number of ratings, so its progress is the raw count
                // for that star.
                progressBar1.setMax(ratingModels.toArray().length);
                progressBar2.setMax(ratingModels.toArray().length);
                progressBar3.setMax(ratingModels.toArray().length);
                progressBar4.setMax(ratingModels.toArray().length);
                progressBar5.setMax(ratingModels.toArray().length);

                progressBar1.setProgress(cfive);
                progressBar2.setProgress(cfour);
                progressBar3.setProgress(cthree);
                progressBar4.setProgress(ctwo);
                progressBar5.setProgress(cone);

                percent1.setText(pgfive + "%");
                percent2.setText(pgfour + "%");
                percent3.setText(pgthree + "%");
                percent4.setText(pgtwo + "%");
                percent5.setText(pgone + "%");

                // The average is shown unrounded as a float.
                overall_rate.setText(String.valueOf(percent));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }

    /**
     * Leaves full screen first if it is active; otherwise releases the player and either returns
     * to MainActivity when the "d" extra is "s" or falls back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            final int height = (int) (220 * getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            layoutParams.height = height;
            isFullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            fullscren_btn.setImageResource(R.drawable.maximize);
            unHideStatusbar();
        } else {
            if (videoPlayer != null) {
                videoPlayer.release();
            }

            if ("s".equals(intent.getStringExtra("d"))) {
                startActivity(new Intent(ViewDataActivity.this, MainActivity.class));
                finishAffinity();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Fetches one movie document and copies its fields into views and shared fields. The four
     * loaders at the end read pre, ppv, sea, isComplete and movieId, so they must stay after those
     * assignments.
     */
    private void loadMovieData(String mId) {

        firebaseFirestore.collection(getResources().getString(R.string.movie)).document(mId).get().addOnSuccessListener(documentSnapshot -> {
            // Continues only when the document's id field equals the requested id; a missing
            // document yields a null field and nothing below runs.
            if (Objects.equals(documentSnapshot.get(getResources().getString(R.string.id)), mId)) {

                // The document id doubles as the AES key for the encrypted url.
                setKey(Objects.requireNonNull(documentSnapshot.get("id")).toString());
                setUrl(Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.url))).toString());

                pre = documentSnapshot.getBoolean(getResources().getString(R.string.is_premium));
                sea = documentSnapshot.getBoolean(getResources().getString(R.string.is_season));
                ppv = documentSnapshot.getBoolean(getResources().getString(R.string.is_ppv));

                // PPV price kept as text; Currency.inr and getDiscountedAmount take it in this
                // form.
                pm = Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.ppv_amount))).toString();

                poster = Objects.requireNonNull(documentSnapshot.get("poster")).toString();
                cover = Objects.requireNonNull(Objects.requireNonNull(documentSnapshot.get("cover_img")).toString());
                genres = Objects.requireNonNull(documentSnapshot.get("genre")).toString();
                title.setText(Objects.requireNonNull(documentSnapshot.get("title")).toString());
                desc.setText(Objects.requireNonNull(documentSnapshot.get("description")).toString());
                director.setText(Objects.requireNonNull(documentSnapshot.get("director")).toString());
                release.setText(Objects.requireNonNull(documentSnapshot.get("release_on")).toString());
                duration.setText(Objects.requireNonNull(documentSnapshot.get("duration")).toString());
                views.setText(Objects.requireNonNull(documentSnapshot.get("views")).toString());


                Picasso.get().load(cover).into(cover_img);
                Picasso.get().load(Objects.requireNonNull(documentSnapshot.get("poster")).toString()).into(img);

                // md keeps the movie's own id even after an episode tap overwrites movieId, and it
                // is passed on as "back" and "md".
                movieId = Objects.requireNonNull(documentSnapshot.get("id")).toString();
                md = Objects.requireNonNull(documentSnapshot.get("id")).toString();

                // Genres are stored as one string separated by comma and space, for example
                // "Action, Drama" becomes two entries.
                genrelist = genres.split(", ");
                StringGenreAdapter genreAdapter = new StringGenreAdapter(ViewDataActivity.this, genrelist);
                genreRecycler.setAdapter(genreAdapter);
                // A missing or null "isCompleted" counts as not complete.
                isComplete = (Boolean.TRUE.equals(documentSnapshot.getBoolean("isCompleted")));

                // One random genre of this title chooses the also-like list, so it can differ
                // between visits.
                String alsoLikeFilter = getRandomStringFromArray(genrelist);

                checkUser();
                loadCastData();
                loadAlsoLikeData(alsoLikeFilter);
                checkSeason();

            }
        });
    }

    /**
     * Picks a uniformly random entry, returning "Drama" for a null or empty array.
     */
    public static String getRandomStringFromArray(String[] array) {
        if (array == null || array.length == 0) {
            return "Drama";
        }

        Random random = new Random();
        int randomIndex = random.nextInt(array.length);
        return array[randomIndex];
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * For series, loads the season list and the default season's episodes and shows the season
     * section; otherwise hides it.
     */
    private void checkSeason() {
        if (sea) {
            loadSeason();
            loadSeasonData();
            season_lay.setVisibility(View.VISIBLE);
        } else {
            season_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Reads episodes from the season document's subcollection, where both the document and the
     * subcollection are named after ep, ordered by "num"; the adapter is rebuilt each time.
     */
    private void loadSeasonData() {
        firebaseFirestore.collection(getResources().getString(R.string.movie)).document(movieId)
                .collection(getResources().getString(R.string.season)).document(ep).collection(ep).orderBy("num", Query.Direction.ASCENDING).get().addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        episodeData.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                            EpisodeModel episodeModel = snapshot.toObject(EpisodeModel.class);
                            // Premium and PPV flags are read explicitly because the model's own
                            // field mapping is not relied on for them.
                            Objects.requireNonNull(episodeModel).setPremium(snapshot.getBoolean(getResources().getString(R.string.is_premium)));
                            Objects.requireNonNull(episodeModel).setPPV(snapshot.getBoolean("isPPV"));
                            episodeData.add(episodeModel);
                        }
                        episodeAdapter = new EpisodeAdapter(this, episodeData);
                        episodeRecyclerView.setAdapter(episodeAdapter);
                    }
                }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }

    /**
     * Fills the season spinner; setting its adapter selects the first entry, which triggers
     * onItemSelected and another episode load.
     */
    private void loadSeason() {
        firebaseFirestore.collection(getResources().getString(R.string.movie)).document(movieId)
                .collection(getResources().getString(R.string.season)).get().addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        seasonListModels.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                            SeasonListModel listModel = snapshot.toObject(SeasonListModel.class);

                            seasonListModels.add(listModel);
                        }
                        seasonListAdapter = new SeasonListAdapter(this, seasonListModels);
                        spinner.setAdapter(seasonListAdapter);
                    }
                }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }


    /**
     * Downloads the whole movie collection and keeps up to 10 enabled titles whose genre string
     * contains catName; the match is a substring test, so "Drama" also matches "Drama, Thriller".
     */
    private void loadAlsoLikeData(String catName) {
        firebaseFirestore.collection(getResources().getString(R.string.movie)).get().addOnSuccessListener(queryDocumentSnapshots -> {
            alsolikeloader.setVisibility(View.GONE);
            alsolikelist.setVisibility(View.VISIBLE);

            if (!queryDocumentSnapshots.isEmpty()) {

                alsoLikeData.clear();
                int t = 0;
                for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {
                    if (Objects.equals(d.getBoolean(getString(R.string.is_enable)), true) &&
                            Objects.requireNonNull(d.get("genre")).toString().contains(catName)) {
                        LatestModel latestModel = d.toObject(LatestModel.class);
                        alsoLikeData.add(latestModel);
                        t++;

                        // Stops scanning once 10 titles are collected.
                        if (t >= 10) {
                            break;

                        }
                    }
                }
                alsoLikeAdapter = new AlsoLikeAdapter(this, alsoLikeData);
                alsoLikeRecyclerView.setAdapter(alsoLikeAdapter);

            } else {
                Toast.makeText(this, "No data found in Database", Toast.LENGTH_SHORT).show();
            }

        }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }

    /**
     * Loads the cast subcollection of the current movieId and replaces the adapter when any
     * entries exist.
     */
    private void loadCastData() {
        firebaseFirestore.collection(getResources().getString(R.string.movie)).document(movieId)
                .collection("cast").get().addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        castData.clear();
                        for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {

                            CastModel model = d.toObject(CastModel.class);
                            castData.add(model);
                        }

                        castAdapter = new CastAdapter(this, castData);
                        recyclerView.setAdapter(castAdapter);


                    }
                }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }

    /**
     * Switches ep to the chosen season's id and reloads episodes for it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        SeasonListModel seasonListModel = (SeasonListModel) adapterView.getItemAtPosition(i);
        ep = seasonListModel.getId();
        loadSeasonData();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Works out access for the current title and updates watch_now and the validity text.
     * Incomplete titles show "Coming soon", free titles show "Free content", subscription titles
     * check the user's subscription window and PPV titles check a purchase for this movieId.
     */
    private void checkUser() {
        if (isComplete) {
            if (ppv.equals(false) && pre) { // sub
                // Reads every subscription document and matches the user on the client.
                firebaseFirestore.collection(getResources().getString(R.string.subscription)).get().addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {
                            if (Objects.requireNonNull(d.get("id")).toString().equals(userID)) {

                                if (Objects.equals(d.getBoolean("sub"), true)) {
                                    loading_dialog.dismiss();
                                    try {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_pattern));
                                        cal = Calendar.getInstance();
                                        Date date1 = cal.getTime();
                                        // Formatting now with the pattern and parsing it back
                                        // drops any precision the pattern does not hold, so the
                                        // comparison runs at the pattern's granularity.
                                        String ss = simpleDateFormat.format(date1); // systemdate tawh compare ding
                                        Date s2 = simpleDateFormat.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.sub_strt))).toString());
                                        Date c = simpleDateFormat.parse(ss);
                                        Date ex = simpleDateFormat.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.sub_exp))).toString());


                                        int dt1 = Objects.requireNonNull(s2).compareTo(c);
                                        int dt2 = Objects.requireNonNull(ex).compareTo(c);

                                        // Access holds when start ≤ today ≤ expiry, both ends
                                        // inclusive.
                                        if (dt1 <= 0 && dt2 >= 0) {

                                            watch_now.setVisibility(View.GONE);
                                            isSub = true;
                                            validate.setText(getResources().getString(R.string.free_all_content));

                                        } else {
                                            // An expired window clears the subscription flag under
                                            // this user in the Realtime Database and turns the
                                            // button into a subscribe prompt.
                                            final HashMap<String, Object> map = new HashMap<>();
                                            map.put(getResources().getString(R.string.is_sub), false);
                                            databaseReference.child(getResources().getString(R.string.subscription)).child(userID).updateChildren(map).addOnCompleteListener(task -> {
                                                isSub = false;
                                                watch_now.setText(getResources().getString(R.string.subscribe));
                                                validate.setText(getResources().getString(R.string.subscribe_hmasa_rawh));

                                            });
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    loading_dialog.dismiss();
                                }
                            } else {
                                loading_dialog.dismiss();
                            }
                        }
                        // Runs after the loop and shows the subscribe prompt whenever no document
                        // gave a valid window.
                        if (!isSub) {
                            watch_now.setVisibility(View.VISIBLE);
                            validate.setText(getResources().getString(R.string.subscribe_hmasa_rawh));
                            watch_now.setText(getResources().getString(R.string.subscribe));

                        }
                    }

                }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
            } else if (ppv.equals(true)) {  //ppv
                // Finds a purchase whose PPV id equals movieId and whose user is this user, then
                // applies the same inclusive date window as subscriptions.
                firebaseFirestore.collection(getResources().getString(R.string.ppv)).get().addOnSuccessListener(queryDocumentSnapshots -> {
                    if (!queryDocumentSnapshots.isEmpty()) {
                        for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {
                            if (Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_id))).toString().equals(movieId)) {

                                if (Objects.requireNonNull(d.get("user_id")).toString().equals(userID)) {
                                    loading_dialog.dismiss();
                                    try {
                                        cal = Calendar.getInstance();
                                        Date date1 = cal.getTime();
                                        String ss = sub_date.format(date1); // systemdate tawh compare ding
                                        Date s2 = sub_date.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_strt))).toString());
                                        Date c = sub_date.parse(ss);
                                        Date ex = sub_date.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_exp))).toString());


                                        int dt1 = Objects.requireNonNull(s2).compareTo(c);
                                        int dt2 = Objects.requireNonNull(ex).compareTo(c);

                                        if (dt1 <= 0 && dt2 >= 0) {
                                            isBuyPPV = true;
                                            watch_now.setVisibility(View.GONE);
                                            try {
                                                Date date = sub_date.parse(ss);
                                                // Remaining validity is expiry minus today;
                                                // converting to days truncates, so 2.5 days shows as
                                                // 2.
                                                ppv_validity_date = Objects.requireNonNull(sub_date.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_exp))).toString())).getTime() - Objects.requireNonNull(date).getTime();
                                                validate.setText(getResources().getString(R.string.ppv_en_theih_chhung, String.valueOf(TimeUnit.DAYS.convert(ppv_validity_date, TimeUnit.MILLISECONDS))));
                                            } catch (ParseException parseException) {
                                                parseException.printStackTrace();
                                            }

                                        } else {
                                            isBuyPPV = false;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }else{
                                    loading_dialog.dismiss();
                                }
                            }else{
                                loading_dialog.dismiss();
                            }
                        }
                        // Final state after scanning every purchase: a valid one hides the buy
                        // button, otherwise it shows the price.
                        if (isBuyPPV) {
                            watch_now.setVisibility(View.GONE);
                            validate.setText(getResources().getString(R.string.ppv_en_theih_chhung, String.valueOf(TimeUnit.DAYS.convert(ppv_validity_date, TimeUnit.MILLISECONDS))));
                        } else {
                            watch_now.setVisibility(View.VISIBLE);
                            validate.setText(getResources().getString(R.string.ppv_lei_hmasak_ngai));
                            watch_now.setText(getResources().getString(R.string.buy) + Currency.inr(pm));
                        }
                    }
                }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
            } else {
                // Neither subscription nor PPV, so the content is free and the button is hidden.
                loading_dialog.dismiss();
                watch_now.setVisibility(View.GONE);
                validate.setText("Free content");
            }
        } else {
            loading_dialog.dismiss();
            watch_now.setVisibility(View.VISIBLE);
            watch_now.setText("Coming soon...");
            validate.setText("Coming soon...");
        }
    }

    /**
     * Loads the user's device document and plays only when the device id from the local file
     * matches. Subscriptions accept any of the four slots d1 to d4, PPV accepts only d1, and every
     * field read must exist.
     */
    private void checkUserDevice() {
        firebaseFirestore.collection(getResources().getString(R.string.device)).document(userID).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                loading_dialog.dismiss();
                // isFileExist comes from onStart; without the device file playback stops with an
                // error.
                if (isFileExist) {

                    if (!ppv) { //sub only
                        if (Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.d1))).toString().equals(mId) ||
                                Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.d2))).toString().equals(mId) ||
                                Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.d3))).toString().equals(mId) ||
                                Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.d4))).toString().equals(mId)) {
                            playEncryptedVideo(key, url);

                        } else {
                            String str = getResources().getString(R.string.midang_acount_sub_plan_neilo);
                            showWarningDialog(str);
                        }
                    }else{
                        if (Objects.requireNonNull(documentSnapshot.get(getResources().getString(R.string.d1))).toString().equals(mId)) {
                            playEncryptedVideo(key, url);

                        } else {
                            String str = getResources().getString(R.string.account_midang_ta_pv_en_thei_lo, title.getText().toString());
                            showWarningDialog(str);
                        }

                    }
                } else {
                    showErrorDialog("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh", "1240");
                }
            }
        }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }


    /**
     * Shows the subscription prompt; tapping the animation hides it and opens the plan sheet.
     */
    private void subDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewDataActivity.this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = getLayoutInflater().inflate(R.layout.sub_dialog, viewGroup, false);

        LottieAnimationView subImageView = (LottieAnimationView) dialogView.findViewById(R.id.animatifgonView);
        subImageView.setOnClickListener(v -> subPlanDia());
        builder.setView(dialogView);
        final AlertDialog dia = builder.create();
        // Replaces the listener set above, so a tap both hides this dialog and opens the plans.
        subImageView.setOnClickListener(v -> {
            dia.hide();
            subPlanDia();
        });
        dia.show();
    }

    /**
     * Purchase sheet for a whole title or, when isPPVEP is set, for one episode; the price, image
     * and labels come from the matching fields.
     */
    private void showPPVDialog() {

        BottomSheetDialog bottomSheetDialogBuy = new BottomSheetDialog(ViewDataActivity.this);
        bottomSheetDialogBuy.setContentView(R.layout.ppv_btm_dialog);
        ImageView img = bottomSheetDialogBuy.findViewById(R.id.ppv_sub_img);
        TextView movieTitle = bottomSheetDialogBuy.findViewById(R.id.ppv_sub_title);
        TextView price = bottomSheetDialogBuy.findViewById(R.id.ppv_sub_am);
        TextView th = bottomSheetDialogBuy.findViewById(R.id.isep);
        TextView sea = bottomSheetDialogBuy.findViewById(R.id.ppv_sub_s);
        final String am;

        TextView buy = bottomSheetDialogBuy.findViewById(R.id.ppv_btn);

        if(isPPVEP){
            price. setText(Currency.inr(String.valueOf(epPPVAm)));
            am = String.valueOf(epPPVAm);
            Picasso.get().load(epimg).into(img);
            sea.setText(epsea);
            movieTitle.setText(epTitle);

        }else{
            price. setText(Currency.inr(ppv_am));
            sea.setVisibility(View.GONE);
            // For a series bought as a whole, shows a note that episodes are included.
            if (this.sea) {
                th.setVisibility(View.VISIBLE);
                th.setText(getResources().getString(R.string.including_season_episode));
            }
            am =  String.valueOf(ppv_am);
            Picasso.get().load(poster).into(img);
            movieTitle.setText(title.getText().toString());
        }
        // Buying sets a one-unit PPV expiry from now, with the unit count taken from R.string.one,
        // marks the PPV payment branch and moves on to the device check.
        buy.setOnClickListener(v -> {
            bottomSheetDialogBuy.hide();

            String subTitle = movieTitle.getText().toString();
            isSubMode = false;
            cal = Calendar.getInstance();
            cal.add(Calendar.WEEK_OF_MONTH, Integer.parseInt(getResources().getString(R.string.one)));
            Date date1 = cal.getTime();
            fromdate = sub_date.format(date1);
            isPPVSub4MultiAc = true;
            checkPPVUser(subTitle,am);

        });
        bottomSheetDialogBuy.show();
    }

    /**
     * Allows PPV purchase only from the device stored in slot d1; any other device resets the PPV
     * branch flag and shows a warning.
     */
    private void checkPPVUser(String title,String am) {
        loading_dialog.show();
        firebaseFirestore.collection(getResources().getString(R.string.device)).document(userID).get().addOnSuccessListener(documentSnapshot -> {
            if (Objects.equals(documentSnapshot.get(getResources().getString(R.string.d1)), mId)) {
                loading_dialog.dismiss();
                //valid user
                checkSub4PPV(title,am);
            } else {
                isPPVSub4MultiAc = false;
                loading_dialog.dismiss();
                String str = getString(R.string.midang_account_ppv_lei_thei_lo);
                showWarningDialog(str);
            }
        }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
    }
    /**
     * Shows the original and final PPV price. An active subscription gives its plan's discount;
     * without one the full amount is charged, and ll holds whichever amount the pay button sends.
     */
    private void checkSub4PPV(String title,String amount) {
        // sub check

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ViewDataActivity.this);
        bottomSheetDialog.setContentView(R.layout.check_discount_dia);
        TextView rdamount,rate,tt;
        Button pay_btn;

        rdamount = bottomSheetDialog.findViewById(R.id.ds_am);
        rate = bottomSheetDialog.findViewById(R.id.ds_rate);
        tt = bottomSheetDialog.findViewById(R.id.ds_tt);
        pay_btn = bottomSheetDialog.findViewById(R.id.ds_pay);


        assert pay_btn != null;
        pay_btn.setClickable(false);
        // Pressing pay before the subscription query returns sends whatever ll held before.
        pay_btn.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            startPayment(title,ll);
        });
        // The local isSub shadows the field and only reflects this query's result.
        firebaseFirestore.collection(getResources().getString(R.string.subscription)).get().addOnSuccessListener(queryDocumentSnapshots -> {
            boolean isSub = false;
            String subp = null;
            for (DocumentSnapshot snapshot : queryDocumentSnapshots.getDocuments()) {
                if (Objects.equals(snapshot.get(getResources().getString(R.string.id)), Objects.requireNonNull(userID))) {
                    if (Objects.equals(snapshot.get("sub"), true)) {
                        subp = Objects.requireNonNull(snapshot.get(getResources().getString(R.string.sub_plan))).toString();
                        pay_btn.setClickable(true);
                        isSub = true;

                    }
                }
            }

            if (isSub) {
                // For example a 200 PPV with the monthly plan costs 200 - 200 * 5 / 100 = 190.
                String am = getDiscountedAmount(Objects.requireNonNull(subp), amount);

                if (subp.equals(getResources().getString(R.string.kar_khat_sub_plan))) {
                    rate.setText(num3 + "%");
                } else if (subp.equals(getResources().getString(R.string.thla_khat_sub_plan))) {
                    rate.setText(num5 + "%");
                } else if (subp.equals(getResources().getString(R.string.kum_khat_sub_plan))) {
                    rate.setText(num15 + "%");
                }
                rdamount.setText(Currency.inr(ppv_am));
                tt.setText(Currency.inr(am));
                ll = am;
            } else {
                rate.setText("0%");
                rdamount.setText(Currency.inr(amount));
                tt.setText(Currency.inr(amount));
                ll = amount;

            }

        }).addOnFailureListener(e -> showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573"));
        bottomSheetDialog.show();
    }


    /**
     * Returns amount minus the plan's percentage, using integer arithmetic: 200 with the weekly
     * plan gives 200 - 6 = 194, with the yearly plan 200 - 30 = 170. amount must parse as an int.
     */
    String getDiscountedAmount(String type, String amount) {
        String per = amount;

        if (type.equals(getResources().getString(R.string.kar_khat_sub_plan))) {
            per = String.valueOf((Integer.parseInt(amount) * num3) / hund);
        } else if (type.equals(getResources().getString(R.string.thla_khat_sub_plan))) {
            per = String.valueOf((Integer.parseInt(amount) * num5) / hund);
        } else if (type.equals(getResources().getString(R.string.kum_khat_sub_plan))) {
            per = String.valueOf((Integer.parseInt(amount) * num15) / hund);
        }

        return String.valueOf(Integer.parseInt(amount) - Integer.parseInt(per));
    }

    /**
     * Plan sheet with weekly, monthly and yearly options; the buttons stay hidden until prices
     * arrive from the Realtime Database.
     */
    private void subPlanDia() {

        BottomSheetDialog bottomSheetDialogBuy = new BottomSheetDialog(ViewDataActivity.this);
        bottomSheetDialogBuy.setContentView(R.layout.sub_btm_dialog);

        TextView karSub, thlaSub, kumSub, karBtn, thlaBtn, kumBtn;
        karSub = bottomSheetDialogBuy.findViewById(R.id.kar_subb);
        thlaSub = bottomSheetDialogBuy.findViewById(R.id.thla_sub);
        kumSub = bottomSheetDialogBuy.findViewById(R.id.kum_sub);
        karBtn = bottomSheetDialogBuy.findViewById(R.id.kar_btn);
        thlaBtn = bottomSheetDialogBuy.findViewById(R.id.thla_btn);
        kumBtn = bottomSheetDialogBuy.findViewById(R.id.kum_btn);

        assert karBtn != null;
        karBtn.setVisibility(View.GONE);
        assert thlaBtn != null;
        thlaBtn.setVisibility(View.GONE);
        assert kumBtn != null;
        kumBtn.setVisibility(View.GONE);

        // Each plan button records its plan name and price, sets the expiry one unit ahead (week,
        // month or year) and starts the payment flow.
        karBtn.setOnClickListener(v -> {
            String title = getResources().getString(R.string.kar_khat_sub_plan);
            String k = kar_sub;
            isSubMode = true;
            cal = Calendar.getInstance();
            cal.add(Calendar.WEEK_OF_MONTH, Integer.parseInt(getResources().getString(R.string.one)));
            Date date1 = cal.getTime();
            fromdate = sub_date.format(date1);

            startPayment(title, k);
            bottomSheetDialogBuy.hide();

        });
        thlaBtn.setOnClickListener(v -> {
            String title = getResources().getString(R.string.thla_khat_sub_plan);
            String k = thla_sub;
            isSubMode = true;
            cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, Integer.parseInt(getResources().getString(R.string.one)));
            Date date1 = cal.getTime();
            fromdate = sub_date.format(date1);

            startPayment(title, k);
            bottomSheetDialogBuy.hide();

        });
        kumBtn.setOnClickListener(v -> {
            String title = getResources().getString(R.string.kum_khat_sub_plan);
            String k = kum_sub;
            isSubMode = true;
            cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, Integer.parseInt(getResources().getString(R.string.one)));
            Date date1 = cal.getTime();
            fromdate = sub_date.format(date1);

            startPayment(title, k);
            bottomSheetDialogBuy.hide();

        });
        // addValueEventListener keeps updating the prices while this sheet is open, and the
        // buttons appear only after the first values load.
        databaseReference.child(getResources().getString(R.string.sub_plan)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                kar_sub = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.kar)).getValue()).toString();
                thla_sub = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.thla)).getValue()).toString();
                kum_sub = Objects.requireNonNull(snapshot.child(getResources().getString(R.string.kum)).getValue()).toString();

                String sub50 = Currency.inr(kar_sub);
                String sub300 = Currency.inr(thla_sub);
                String sub1000 = Currency.inr(kum_sub);

                Objects.requireNonNull(karSub).setText(Objects.requireNonNull(sub50));
                Objects.requireNonNull(thlaSub).setText(Objects.requireNonNull(sub300));
                Objects.requireNonNull(kumSub).setText(Objects.requireNonNull(sub1000));

                karBtn.setVisibility(View.VISIBLE);
                thlaBtn.setVisibility(View.VISIBLE);
                kumBtn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        bottomSheetDialogBuy.show();
    }

    /**
     * Loads the user's name, mail and phone, encrypts the amount with the user id as key and shows
     * a payment notice. The first press opens a tutorial and records that in preferences; later
     * presses open SubscriptionPaymentActivity.
     */
    private void startPayment(String plan, String amount) {
        loading_dialog.setContentView(R.layout.loading_dialog);
        loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loading_dialog.setCancelable(false);
        loading_dialog.show();

        firebaseFirestore.collection("user").document(userID).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {

                    String userName = Objects.requireNonNull(documentSnapshot.get("name")).toString();
                    String email = Objects.requireNonNull(documentSnapshot.get("mail")).toString();
                    String phone = Objects.requireNonNull(documentSnapshot.get("call")).toString();

                    loading_dialog.dismiss();
                    // The PPV branch skips the device check because checkPPVUser has already done
                    // it.
                    if (isPPVSub4MultiAc) {

                        try {
                            subPlan = plan;
                            // The amount travels to the payment screen only in encrypted form as
                            // "kk".
                            String encryptedAmount = AESCrypt.encrypt(userID, String.valueOf(amount));
                            warning_dialog.setContentView(R.layout.warning_dialog);
                            warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            warning_dialog.setCancelable(false);
                            TextView warning_Txt, warning_Btn;
                            warning_Btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                            warning_Txt = warning_dialog.findViewById(R.id.warning_txt);
                            warning_Txt.setText(getString(R.string.payment_notice));
                            // While the "vid" preference is empty the button reads "Watch
                            // Tutorial", and its press sets the preference before opening the
                            // video.
                            if (sharedPreferences5.getString("vid", "").isEmpty()) {
                                warning_Btn.setText("Watch Tutorial");
                            }
                            warning_Btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    warning_dialog.dismiss();
                                    if (sharedPreferences5.getString("vid", "").isEmpty()) {
                                        sharedPreferences5.edit().putString("vid", "vid").apply();
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse("https://youtu.be/bRc9y9uecSI?si=BOFTL-j7oAhZukmG"));
                                        startActivity(i);

                                    } else {
                                        // PPV extras also carry the episode label appended to the
                                        // plan name and the price as "am".
                                        Intent intent = new Intent(ViewDataActivity.this, SubscriptionPaymentActivity.class)
                                                .putExtra("k", subPlan+" "+epsea)
                                                .putExtra("hming",userName)
                                                .putExtra("phone",phone)
                                                .putExtra("mail",email)
                                                .putExtra("s",fromdate)
                                                .putExtra("m",movieId)
                                                .putExtra("p",poster)
                                                .putExtra("back",md)
                                                .putExtra("f","f")
                                                .putExtra("t",title.getText())
                                                .putExtra("isS",isSubMode)
                                                .putExtra("am",ppv_am)
                                                .putExtra("kk", encryptedAmount);
                                        startActivity(intent);
                                    }
                                }
                            });
                            warning_dialog.show();
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                    }else{
                        // Subscription purchases require this device to match slot d1 before the
                        // notice appears.
                        loading_dialog.dismiss();
                        // sub plan
                        firebaseFirestore.collection(getString(R.string.device)).document(userID).get().addOnSuccessListener(documentSnapshot1 -> {
                            if (Objects.equals(documentSnapshot1.get(getResources().getString(R.string.d1)), mId)) {

                                // valid user
                                try {
                                    subPlan = plan;
                                    String encryptedAmount = AESCrypt.encrypt(userID, String.valueOf(amount));
                                    warning_dialog.setContentView(R.layout.warning_dialog);
                                    warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    warning_dialog.setCancelable(false);
                                    TextView warning_Txt, warning_Btn;
                                    warning_Btn = warning_dialog.findViewById(R.id.warning_dia_btn);
                                    warning_Txt = warning_dialog.findViewById(R.id.warning_txt);
                                    warning_Txt.setText(getString(R.string.payment_notice));
                                    if (sharedPreferences5.getString("vid", "").isEmpty()) {
                                        warning_Btn.setText("Watch Tutorial");
                                    }
                                    warning_Btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            warning_dialog.dismiss();

                                            if (sharedPreferences5.getString("vid", "").isEmpty()) {
                                                sharedPreferences5.edit().putString("vid", "vid").apply();
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse("https://youtu.be/bRc9y9uecSI?si=BOFTL-j7oAhZukmG"));
                                                startActivity(i);
                                            } else {
                                                Intent intent = new Intent(ViewDataActivity.this, SubscriptionPaymentActivity.class)
                                                        .putExtra("k", subPlan)
                                                        .putExtra("hming",userName)
                                                        .putExtra("phone",phone)
                                                        .putExtra("mail",email)
                                                        .putExtra("s",fromdate)
                                                        .putExtra("m",movieId)
                                                        .putExtra("back",md)
                                                        .putExtra("p",poster)
                                                        .putExtra("f","f")
                                                        .putExtra("t",title.getText())
                                                        .putExtra("isS",isSubMode)
                                                        .putExtra("kk", encryptedAmount);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    warning_dialog.show();
                                } catch (GeneralSecurityException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                String str = getString(R.string.account_midang_ta_subscribe_theilo);
                                showWarningDialog(str);

                            }
                        }).addOnFailureListener(e -> {
                        });
                    }
                } else {
                    // Document does not exist
                    loading_dialog.dismiss();
                    showWarningDialog("Payment a theih loh");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                loading_dialog.dismiss();
                showWarningDialog("Payment a theih loh");
            }
        });
    }

    // video play

    private void playEncryptedVideo(String key, String encryptedText) {
        // Looks up a saved position under the user id concatenated with movieId, the same key
        // updateSeekPosition writes. If one exists the user chooses to resume or restart; without
        // one, or when the lookup fails, playback starts from the beginning.
        firebaseFirestore.collection("watch_position").document(userID + movieId).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {

                    loading_dialog.dismiss();
                    Dialog watch_dia = new Dialog(ViewDataActivity.this);
                    watch_dia.setContentView(R.layout.watch_continue_dialog);
                    watch_dia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    watch_dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    watch_dia.setCancelable(true);


                    TextView t = watch_dia.findViewById(R.id.watch_txt);
                    LinearLayout yes = watch_dia.findViewById(R.id.chhunzawm_dia_btn);
                    LinearLayout no = watch_dia.findViewById(R.id.abul_dia_btn);

                    // Builds the prompt as HTML so the title appears in bold.
                    t.setText(Html.fromHtml("<p><b>"+title.getText().toString()+"</b> hi i en tawh a, i chhunzawm dawn nge a bul a\u1e6dangin i en dawn?</p>"));

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            watch_dia.dismiss();
                            try {

                                // Decrypts the stream URL with key; a failed decryption is only
                                // logged, and no player starts.
                                String decryptVideoUrl = AESCrypt.decrypt(key, encryptedText);

                                String pos = Objects.requireNonNull(documentSnapshot.get("position")).toString();
                                initializePlayer(decryptVideoUrl,pos);
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            watch_dia.dismiss();
                            try {
                                // Decrypt the encrypted text
                                String decryptVideoUrl = AESCrypt.decrypt(key, encryptedText);
                                initializePlayer(decryptVideoUrl, "");
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    watch_dia.show();
                } else {
                    loading_dialog.dismiss();
                    try {
                        // Decrypt the encrypted text
                        String decryptVideoUrl = AESCrypt.decrypt(key, encryptedText);
                        initializePlayer(decryptVideoUrl, "");
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                loading_dialog.dismiss();
                try {
                    // Decrypt the encrypted text
                    String decryptVideoUrl = AESCrypt.decrypt(key, encryptedText);
                    initializePlayer(decryptVideoUrl, "");
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }
            }
        });

    }

    /**
     * Replaces any player with a new ExoPlayer playing a DASH stream over HTTP, optionally seeking
     * to a saved millisecond position, and starts periodic position saving.
     */
    private void initializePlayer(String movieUrl, String seekPosition) {
        if (videoPlayer != null) {
            videoPlayer.release();
        }


        player_layout.setVisibility(View.VISIBLE);
        cover_img.setVisibility(View.GONE);
        paly_btn.setVisibility(View.GONE);
        // The overlay title includes the episode label on a second line.
        movie_title.setText(title.getText() + "\n" + epsea);

        // Kept in a field so showQualityDialog can override the video track later.
        defaultTrackSelector = new DefaultTrackSelector(this);


        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();

        DashMediaSource dashMediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(movieUrl));

        videoPlayer = new ExoPlayer.Builder(this).setTrackSelector(defaultTrackSelector).build();
        styledPlayerView.setPlayer(videoPlayer);

        videoPlayer.setMediaSource(dashMediaSource);
        videoPlayer.prepare();

        // keep screen on
        styledPlayerView.setKeepScreenOn(true);

        // seek position
        if (seekPosition.isEmpty()) {
            videoPlayer.setPlayWhenReady(true);
        } else {

            // The saved position is milliseconds as text, so "125000" resumes at 2 minutes 5
            // seconds.
            videoPlayer.seekTo(Integer.parseInt(seekPosition));
            videoPlayer.setPlayWhenReady(true);

        }

        // Buffering shows the loader; the first ready state hides it, enables FLAG_SECURE, checks
        // the flag, marks isPlaying and counts one view.
        videoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_BUFFERING) {
                    vid_loader.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_READY) {
                    vid_loader.setVisibility(View.GONE);
                    videoPlayer.setPlayWhenReady(true);
                    isPlaying = true;
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    // Reads the window flags right after setting them; if FLAG_SECURE is still not
                    // set the account is blocked through addWanted.
                    checkFlag();

                    // FieldValue.increment adds 1 on the server, so concurrent viewers do not
                    // overwrite each other's counts.
                    if(!isViewed){
                        firebaseFirestore.collection(getString(R.string.movie)).document(movieId)
                                .update("views", FieldValue.increment(1)).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                isViewed = true;

                            }
                        });
                    }

                }

            }

            // Playing keeps FLAG_SECURE set and pausing clears it.
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                if (!playWhenReady) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            // Stores the current format height for the quality dialog's highlight.
            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                Format videoFormat = videoPlayer.getVideoFormat();
                if (videoFormat != null) {
                    videoHeight = videoFormat.height;
                }
            }
        });

        startVideoWatching(userID, movieId);
    }

    /**
     * Treats a missing FLAG_SECURE bit in the window attributes as tampering and reports it
     * through addWanted.
     */
    private void checkFlag() {
        //        secure mode
        boolean secureMode = ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        if (!secureMode) {
            String str = getString(R.string.flag_secure_disable);
            addWanted(str);
        }

    }

    /**
     * Sets the user's active flag to false, then writes a "wanted" document with the id, time and
     * reason, and only after that write signs out, stores the block marker and opens
     * UserBlockActivity, closing every other activity.
     */
    private void addWanted(String str) {
        SimpleDateFormat sf = new SimpleDateFormat(getResources().getString(R.string.date_pattern_with_sec));
        Date currenTimeZone = Calendar.getInstance().getTime();
        String crntDt = sf.format(currenTimeZone);


        final Map<String, Object> mapparam = new HashMap<>();
        mapparam.put(getString(R.string.isACActive), false);

        firebaseFirestore.collection("user").document(userID).update(mapparam).addOnSuccessListener(unused -> {
            final Map<String, Object> map = new HashMap<>();
            map.put("id", userID);
            map.put("time", crntDt);
            map.put("reason", str);

            firebaseFirestore.collection("wanted").document(userID).set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    mAuth.signOut();
                    sharedPreferences1.edit().putString("b", "block").apply();
                    startActivity(new Intent(ViewDataActivity.this, UserBlockActivity.class));
                    finishAffinity();
                }
            });
        });


    }



    /**
     * Posts a task that runs at once and then every 120000 ms (2 minutes), saving the position
     * while isPlaying is true. The three-argument postDelayed overload with a token exists only
     * from Android 9, which is why the version check is there.
     */
    public void startVideoWatching(String userId, String movieId) {
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
            // Save the watch position every 2 minutes
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying) {
                        // The position in milliseconds is cast to int, which holds values up to
                        // about 24 days.
                        int currentPosition = (int) videoPlayer.getCurrentPosition();
                        updateSeekPosition(userId, movieId, currentPosition);
                    }
                    handler.postDelayed(this, 120000); // 120000 milliseconds = 2 minutes
                }
            }, 0, 120000);
        }

    }

    DefaultTrackSelector defaultTrackSelector;
    /**
     * Overwrites the one watch_position document for this user and title with the position, the
     * time and the display fields used elsewhere to list it.
     */
    private void updateSeekPosition(String userId, String movieId, int seekPosition) {
        final Date date1 = Calendar.getInstance().getTime();
        final String time = dateFormat.format(date1);

        String title = "";

        // Episode PPV playback stores the episode title; otherwise the current title text is used.
        if(!isPPVEP){
            title = this.title.getText().toString();
        }else{
            title = epTitle;
        }
        // Update the Firestore collection with the new seek position
        final Map<String, Object> map = new HashMap<>();
        map.put("movie_id", movieId);
        map.put("md", md);
        map.put("user_id", userId);
        map.put("time", time);
        map.put("title", title + "\n" + epsea);
        map.put("genre", genres);
        map.put("cover", cover);
        map.put("poster", poster);
        map.put("position", seekPosition);

        firebaseFirestore.collection("watch_position").document(userId + movieId).set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });
    }

    /**
     * Lists the qualities of renderer 0's track groups by height and highlights the one whose
     * height equals videoHeight. Choosing a row overrides group 0 with that track index.
     */
    private void showQualityDialog() {
        DefaultTrackSelector trackSelector = (DefaultTrackSelector) videoPlayer.getTrackSelector();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Objects.requireNonNull(trackSelector).getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(0);
            String[][] trackNames = new String[trackGroups.length][];
            int selectedTrackIndex = -1;
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                String[] names = new String[trackGroup.length];
                for (int j = 0; j < trackGroup.length; j++) {
                    Format format = trackGroup.getFormat(j);
                    // Labels are height plus "p", so a 720-pixel-high format shows as "720p".
                    names[j] = format.height + "p";
                }
                trackNames[i] = names;
                // The search always looks in the first group, so with heights 360, 720 and 1080
                // and videoHeight 720 the highlighted index is 1.
                String[] videoTrackNames = trackNames[0];
                for (int j = 0; j < videoTrackNames.length; j++) {
                    if (videoTrackNames[j].equals(videoHeight + "p")) {
                        selectedTrackIndex = j;
                        break;
                    }
                }
            }

            DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(this).inflate(R.layout.quality_dialog, null);
            builder.setView(dialogView);

            final android.app.AlertDialog dialog = builder.create();

            TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
            textViewTitle.setText("Quality thlanna");

            ListView listViewQuality = dialogView.findViewById(R.id.listViewQuality);
            int finalSelectedTrackIndex = selectedTrackIndex;
            ArrayAdapter<String> qualityAdapter = new ArrayAdapter<String>(this, R.layout.quality_list_item, trackNames[0]) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);

                    if (position == finalSelectedTrackIndex) {
                        textView.setBackgroundColor(Color.parseColor("#B4B4B4")); // Set the desired highlight color
                    } else {
                        textView.setBackgroundColor(Color.WHITE); // Set the default background color
                    }

                    return textView;
                }
            };
            listViewQuality.setAdapter(qualityAdapter);

            listViewQuality.setOnItemClickListener((parent, view, position, id) -> {
                // The override picks track position in group 0 of renderer 0, matching the list
                // built from trackNames[0].
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(0, position);
                parametersBuilder.setSelectionOverride(0, trackGroups, override);
                trackSelector.setParameters(parametersBuilder.build());
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Reuses the single error dialog and shows the message with the given code after a fixed
     * prefix.
     */
    private void showErrorDialog(String message, String errorCode) {
        error_dialog.setContentView(R.layout.error_dialog);
        error_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        error_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        error_dialog.setCancelable(false);

        TextView error_code, error_Txt, error_Btn;

        error_code = error_dialog.findViewById(R.id.error_code);
        error_Txt = error_dialog.findViewById(R.id.error_txt);
        error_Btn = error_dialog.findViewById(R.id.error_dia_btn);

        error_Txt.setText(message);
        error_code.setText("Error Code: ZS_" + errorCode);
        error_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_dialog.dismiss();
            }
        });
        error_dialog.show();
    }

    /**
     * Each time the activity becomes visible it checks for root, and if none is found it also
     * checks installed apps, cloning and the APK checksum. It then reads the device file,
     * requesting storage permission first when it is missing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!rootBeer.isRooted() && !rootBeer.isRootedWithBusyBoxCheck()) {
            // We didn't find indication of root
            checkVulnerable();
            checkAppCloning();
            checkSum();
        } else {
            // A rooted device gets a blocking dialog whose button closes every activity of the
            // task.
            Dialog start_dialog = new Dialog(this);

            start_dialog.setContentView(R.layout.warning_dialog);
            start_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            start_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            start_dialog.setCancelable(false);

            TextView warning_Txt, warning_Btn;

            warning_Btn = start_dialog.findViewById(R.id.warning_dia_btn);
            warning_Txt = start_dialog.findViewById(R.id.warning_txt);

            warning_Txt.setText("Root device tan Zo Stream hi hman theih a ni lo, khawngaihin root device lo ah i hmang dawn nia");



            warning_Btn.setOnClickListener(v -> {

                finishAffinity();
                start_dialog.dismiss();

            });

            start_dialog.show();
        }


        if (checkPermission()) {
            String str = getString(R.string.file_create_path);
            String str1 = getString(R.string.txt_path);

            if (TextFileChecker.isTextFileExists(str, str1)) {
                String text = ReadPhoneState.readTextFile(str, str1);
                try {
                    // The file is decrypted with the package name as key and must contain the
                    // device id and the package name split by R.string.at_sign.
                    String decrypted = AESCrypt.decrypt(getPackageName(), text);
                    String[] t = decrypted.split(getString(R.string.at_sign));
                    // Only a matching second part sets mId and isFileExist; an index beyond the
                    // split result would throw, since the code assumes at least two parts.
                    if (t[1].equals(getPackageName())) {
                        mId = t[0];
                        isFileExist = true;
                    } else {
                        showErrorDialog("Zo Stream ah hian dik lo hmuh a ni, official app hmang rawh", "2468");
                    }

                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            } else {
                // Without the device file the user is signed out and shown an error.
                mAuth.signOut();
                showErrorDialog("Zo Stream ah hian dik lo hmuh a ni a, error code hmang hian report thlen rawh", "1240");
            }
        } else {
            requestPermission();
        }

    }

    /**
     * Treats the install as cloned when the data directory contains "999", when the stripped
     * package name differs from the running one, or when the directory path has more than five
     * dots.
     */
    private void checkAppCloning() {

// Get the app's data directory
        String dataDir = getFilesDir().getPath();
// Get the current package name
        String currentPkg = getPackageName();
        String empty_string = "&&&%%%";
        // Removing the filler token leaves the expected package name; later calls find no token
        // left, so repeating it changes nothing.
        pkg = pkg.replace(empty_string, "");
        if (dataDir.contains(DUAL_APP_ID_999)) {
// The app data directory indicates app cloning
            killProces();
        } else if (!pkg.equals(currentPkg)) {
// The app package name doesn't match the original package name
            killProces();
        } else if (getDotCount(dataDir) > APP_PACKAGE_DOT_COUNT) {
// The app data directory path has more dots than expected
            killProces();
        }
    }

    /**
     * Reports a cloned install through addWanted with the clone reason.
     */
    private void killProces() {
        String str = getString(R.string.app_clone);
        addWanted(str);
    }

    /**
     * Counts '.' characters but stops as soon as the count passes APP_PACKAGE_DOT_COUNT, so the
     * result is at most 6; "a.b.c" returns 2.
     */
    public int getDotCount(String packageName) {
        int count = 0;
        int i = 0;
        while (i < packageName.length() && count <= APP_PACKAGE_DOT_COUNT) {
            if (packageName.charAt(i) == DOT) {
                count++;
            }
            i++;
        }
        return count;
    }

    /**
     * Only the storage request is handled; denial or an empty result closes every activity of the
     * task.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ViewDataActivity.this, "Permission pe hmasa rawh", Toast.LENGTH_SHORT).show();
                finishAffinity();
            }
        }
    }

    /**
     * Android 11 and later need all-files access; older versions need both read and write external
     * storage.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11(R) or above
            return Environment.isExternalStorageManager();
        } else {
            //Below android 11
            int write = ContextCompat.checkSelfPermission(ViewDataActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int read = ContextCompat.checkSelfPermission(ViewDataActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * On Android 11 and later opens this app's all-files-access settings page, falling back to the
     * general page if that intent fails; older versions use the runtime permission dialog.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11(R) or above
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                storageActivityResultLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                storageActivityResultLauncher.launch(intent);
            }
        } else {
            //Below android 11
            ActivityCompat.requestPermissions(ViewDataActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    /**
     * Reuses one warning dialog, so a new warning replaces the text of one already showing.
     */
    private void showWarningDialog(String str) {
        warning_dialog.setContentView(R.layout.warning_dialog);
        warning_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warning_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        warning_dialog.setCancelable(false);

        TextView warning_Txt, warning_Btn;

        warning_Btn = (TextView) warning_dialog.findViewById(R.id.warning_dia_btn);
        warning_Txt = (TextView) warning_dialog.findViewById(R.id.warning_txt);

        warning_Txt.setText(str);

        warning_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warning_dialog.dismiss();

            }
        });

        warning_dialog.show();
    }

    /**
     * Same pattern as the warning dialog with the success layout.
     */
    private void showSuccessDialog(String str) {
        success_dialog.setContentView(R.layout.success_dialog);
        success_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        success_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        success_dialog.setCancelable(false);

        TextView success_Txt, success_Btn;

        success_Btn = (TextView) success_dialog.findViewById(R.id.success_dia_btn);
        success_Txt = (TextView) success_dialog.findViewById(R.id.success_txt);

        success_Txt.setText(str);

        success_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                success_dialog.dismiss();
            }
        });

        success_dialog.show();
    }

    /**
     * Kept so onStop can detach it; onStart attaches a fresh one.
     */
    private ValueEventListener checkSumListener;

    /**
     * Listens to the "checkSum" node and compares the installed APK's checksum with each child's
     * "k" value; if none matches, the user is reported through addWanted.
     */
    private void checkSum() {

        DatabaseReference databaseReferenceCheckSum = databaseReference.child("checkSum");
        checkSumListener = databaseReferenceCheckSum.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    String appPackageName = getPackageName();
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);
                    String publicSourceDir = packageInfo.applicationInfo.sourceDir;


                    boolean matched = false;
                    // Any one matching child is enough, so several accepted checksums can be
                    // listed side by side.
                    for (DataSnapshot s : snapshot.getChildren()) {
                        Object sum = Objects.requireNonNull(s.child("k").getValue());
                        String val = Keimahni.calculateChecksum(publicSourceDir);
                        if (sum.equals(val)) {
                            matched = true;
                        }
                    }

                    if (!matched) {
                        String str = getString(R.string.reverse);
                        addWanted(str);
                    }

                } catch (PackageManager.NameNotFoundException | IOException |
                         NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    // block module

    public boolean containsSubstring(List<String> mainList, List<String> substringsList) {
        // Returns true at the first installed package that contains any blocked substring, and as
        // a side effect stores that app's label in appName for the warning text.
        for (String mainString : mainList) {
            for (String substring : substringsList) {
                if (mainString.contains(substring)) {
                    PackageManager packageManager = ViewDataActivity.this.getPackageManager();
                    String packageName = mainString;
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        appName = packageManager.getApplicationLabel(applicationInfo).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Written by containsSubstring and read right after it in checkVulnerable.
     */
    String appName;


    // check unwanted apps
    private void checkVulnerable() {

        // Collects every installed package name once, before the block list arrives.
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);


        List<String> installedPks = new ArrayList<>();
        for (ApplicationInfo appInfo : installedApps) {
            String packageName = appInfo.packageName;
            installedPks.add(packageName);
        }

        // get blocked app

        firebaseFirestore.collection("block_module").get().addOnCompleteListener(task -> {
            // Block list entries are substrings held in each document's "p" field.
            if (task.isSuccessful()) {

                final List<String> firestoreStrings = new ArrayList<>();

                for (QueryDocumentSnapshot document : task.getResult()) {
                    firestoreStrings.add((String) document.get("p"));
                }
                boolean containsSubstring = containsSubstring(installedPks, firestoreStrings);

                // A match shows a non-cancelable dialog naming the app whose button closes every
                // activity of the task.
                if (containsSubstring) {

                    Dialog warning_dialog1 = new Dialog(ViewDataActivity.this);
                    warning_dialog1.setContentView(R.layout.warning_dialog);
                    warning_dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    warning_dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    warning_dialog1.setCancelable(false);

                    TextView warning_Txt, warning_Btn;

                    warning_Btn = warning_dialog1.findViewById(R.id.warning_dia_btn);
                    warning_Txt = warning_dialog1.findViewById(R.id.warning_txt);

                    warning_Txt.setText(Html.fromHtml("<p> I Device ah third party app <b>" + appName + "</b> hmuh a ni a, hei vang hian <b>Zo Stream</b> i hmang thei lo, khawngaihin uninstall hmasa rawh.</p>"));


                    warning_Btn.setOnClickListener(v -> {

                        finishAffinity();
                        warning_dialog1.dismiss();

                    });

                    warning_dialog1.show();
                }
            }
        });
    }


    /**
     * Lists the selected season's episodes. Tapping one sets movieId and epsea on the activity and
     * opens a detail sheet whose play button runs the same access checks as the main play button,
     * but with the episode's flags.
     */
    public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

        private final List<EpisodeModel> listData;
        private final Context context;

        public EpisodeAdapter(Context context, List<EpisodeModel> listData) {
            this.listData = listData;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.episode_item, parent, false);
            return new ViewHolder(listItem);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull EpisodeAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

            EpisodeModel model = listData.get(position);

            Picasso.get().load(model.getImg()).into(holder.img);
            holder.title.setText(model.getTitle());
            holder.txt.setText(model.getTxt());

            holder.img.setOnClickListener(v -> {

                String desc = model.getDesc();
                String img = model.getImg();
                // Overwrites the activity's movieId, so PPV lookups, view counts and saved
                // positions afterwards use the episode id.
                movieId = model.getId();
                epsea = model.getTxt();


                BottomSheetDialog bottomSheetDialogBuy = new BottomSheetDialog(Objects.requireNonNull(context));
                bottomSheetDialogBuy.setContentView(R.layout.watch_episode_dialog);

                ImageView img1 = (ImageView) bottomSheetDialogBuy.findViewById(R.id.ep_dia_img);
                TextView title1 = (TextView) bottomSheetDialogBuy.findViewById(R.id.ep_dia_title);
                TextView title2 = (TextView) bottomSheetDialogBuy.findViewById(R.id.ep_dia_ep);
                TextView desc1 = (TextView) bottomSheetDialogBuy.findViewById(R.id.ep_dia_desc);
                ImageView btn = (ImageView) bottomSheetDialogBuy.findViewById(R.id.episode_dia_play_btn);

                Picasso.get().load(img).into(img1);
                Objects.requireNonNull(title1).setText(title.getText().toString());
                Objects.requireNonNull(title2).setText(model.getTxt());
                Objects.requireNonNull(desc1).setText(desc);

                // Copies the episode's key and url into the activity fields that
                // playEncryptedVideo and checkUserDevice read.
                Objects.requireNonNull(btn).setOnClickListener(view -> {
                    key = model.getKey();
                    url = model.getUrl();
                    bottomSheetDialogBuy.hide();
                    // Premium PPV episodes go to the device check when the title is already bought
                    // and otherwise to checkPPV4Ep; premium subscription episodes need isSub; free
                    // episodes play directly.
                    if(model.getPremium()){ // premium
                        if(model.getPPV()){// ppv yes
                            if(isBuyPPV){ // ppv yea lei tawh
                                loading_dialog.show();
                               checkUserDevice();
                            }else{ // lak duh lo reng
                                // Sets up the episode fields that showPPVDialog and
                                // updateSeekPosition read when isPPVEP is true.
                                isPPVEP = true;
                                epTitle = title.getText().toString();
                                epsea = model.getTxt();
                                ppv_am = model.getPpv_amount();
                                epimg = model.getImg();
                                checkPPV4Ep(model.getPpv_amount());

                            }

                        }else{// sub
                            if(isSub){// sub
                                loading_dialog.show();
                                checkUserDevice();
                            }else{ // lak duh lo
                                subDialog();

                            }

                        }

                    }else{
                        playEncryptedVideo(key,url);
                    }

                });
                bottomSheetDialogBuy.show();
            });
        }

        @Override
        public int getItemCount() {
            return listData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, txt;
            ImageView img;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.episode_title);
                this.txt = itemView.findViewById(R.id.ep_txt);
                this.img = itemView.findViewById(R.id.episode_img);

            }
        }
    }

    /**
     * Horizontal list of related titles; tapping one releases the player and reloads this same
     * activity with the chosen title.
     */
    public class AlsoLikeAdapter extends RecyclerView.Adapter<AlsoLikeAdapter.ViewHolder> {

        Context context;
        private final List<LatestModel> listData;

        public AlsoLikeAdapter(Context context, List<LatestModel> listData) {
            this.context = context;
            this.listData = listData;
        }

        /**
         * This constructor leaves context unset, and onBindViewHolder passes context to Glide.
         */
        public AlsoLikeAdapter(List<LatestModel> listData) {
            this.listData = listData;
        }

        @NonNull
        @Override
        public AlsoLikeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem = layoutInflater.inflate(R.layout.also_like_item, parent, false);
            return new ViewHolder(listItem);
        }

        @Override
        public void onBindViewHolder(@NonNull AlsoLikeAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


            final LatestModel listData1 = listData.get(position);

            holder.hming.setText(listData1.getTitle());

            Glide.with(context).asBitmap().load(listData1.getPoster()).into(holder.img);

            holder.click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loading_dialog.setContentView(R.layout.loading_dialog);
                    loading_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    loading_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loading_dialog.setCancelable(false);

                    loading_dialog.show();

                    // Restores the cover and play button before the new title loads.
                    if (videoPlayer != null) {
                        player_layout.setVisibility(View.GONE);
                        cover_img.setVisibility(View.VISIBLE);
                        paly_btn.setVisibility(View.VISIBLE);
                        videoPlayer.release();
                    }


                    loadMovieData(listData1.getId());
                    loadRating();


                }
            });
        }


        @Override
        public int getItemCount() {
            return listData.size();
        }

        /**
         * Item ids and view types both equal the position, so each row gets its own view type.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView hming;
            ImageView img;
            RelativeLayout click;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.hming = itemView.findViewById(R.id.alsolike_title);
                this.img = itemView.findViewById(R.id.alsolike_img);
                this.click = itemView.findViewById(R.id.also_like_click);
            }
        }
    }

    /**
     * Checks whether this user bought the current movieId, which after an episode tap is the
     * episode id. A valid window goes to the device check; an expired, missing or empty result
     * opens the episode purchase sheet at the given amount.
     */
    private void checkPPV4Ep(String amount) {
        loading_dialog.show();
        // A mutable holder is needed because the lambda can only capture effectively final locals.
        AtomicBoolean ppv4 = new AtomicBoolean(false);
        firebaseFirestore.collection(getResources().getString(R.string.ppv)).get().addOnSuccessListener(queryDocumentSnapshots -> {
            if (!queryDocumentSnapshots.isEmpty()) {

                for (DocumentSnapshot d : queryDocumentSnapshots.getDocuments()) {

                    if (Objects.equals(d.get(getString(R.string.ppv_id)), movieId)) {
                        if (Objects.requireNonNull(d.get("user_id")).toString().equals(userID)) {
                            ppv4.set(true);
                            loading_dialog.dismiss();
                            try {
                                cal = Calendar.getInstance();
                                Date date1 = cal.getTime();
                                String ss = sub_date.format(date1); // systemdate tawh compare ding
                                Date s2 = sub_date.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_strt))).toString());
                                Date c = sub_date.parse(ss);
                                Date ex = sub_date.parse(Objects.requireNonNull(d.get(getResources().getString(R.string.ppv_exp))).toString());


                                int dt1 = Objects.requireNonNull(s2).compareTo(c);
                                int dt2 = Objects.requireNonNull(ex).compareTo(c);

                                if (dt1 <= 0 && dt2 >= 0) {
                                    checkUserDevice();
                                } else {
                                    epPPVAm = Integer.parseInt(amount);
                                    showPPVDialog();

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after the scan when no purchase matched this user and id.
                if (!ppv4.get()) {
                    loading_dialog.dismiss();
                    epPPVAm = Integer.parseInt(amount);
                    showPPVDialog();
                }
            }else{
                loading_dialog.dismiss();
                epPPVAm = Integer.parseInt(amount);
                showPPVDialog();
            }
        }).addOnFailureListener(e -> {
            loading_dialog.dismiss();
            showErrorDialog("Zo Stream ah hian dik lo hmuh a ni. Internet enfiah rawh", "2573");
        });
    }

    /**
     * Stops the repeating position task, releases the player and unregisters the call-state
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including the position-saving loop.
        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Pauses playback without releasing the player, so onResume can continue it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Detaches the checksum listener so it does not run while the activity is hidden, and pauses
     * playback.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // onStart listens again.
        if (checkSumListener != null) {
            databaseReference.child("checkSum").removeEventListener(checkSumListener);
        }
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Resumes any existing player, including one that was paused by the user before leaving.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(true);
        }

    }


}
