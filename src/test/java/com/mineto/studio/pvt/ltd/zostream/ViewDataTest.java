/*
 * Tests the title detail screen against Firestore data written by each test: details, cast,
 * genres, "also like", seasons and episodes, rentals, ratings, the subscription path and the guard
 * dialog. `setUp` signs in a phone account and stores two titles, a premium `m2` with one cast
 * member and a free `m1`. It also grants the phone-state permission, so most tests open the screen
 * without hitting the permission request. Tests add any further documents and then open the screen
 * through `open`. `count` and `episodes` read the recycler views, and `waitUntil` waits for the
 * asynchronous loads.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.map;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.mineto.studio.pvt.ltd.zostream.model.PPVDataModel;
import com.scottyab.aescrypt.AESCrypt;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewDataTest {
    /**
     * Uid of the phone account from `setUp`; also used as the key when decrypting the payment
     * extra.
     */
    private String uid;
    private FirebaseFirestore db;


    /**
     * Builds a complete title document so the screen finds every field it reads. Only the id,
     * name, premium flag and season flag vary; every title has the genre "Drama" and the director
     * "R. Lal".
     */
    private static Map<String, Object> title(String id, String name, boolean premium, boolean season) {
        return map("id", id, "title", name, "url", "media/" + id + ".mp4", "is_premium", premium, "is_season", season,
                "is_ppv", false, "ppv_amount", "0", "poster", "file:///poster.png", "cover_img", "file:///cover.png", "genre", "Drama", "description", name + " story",
                "director", "R. Lal", "release_on", "2026", "duration", "100 min", "views", 10, "isCompleted", true, "is_enable", true, "num", 1);
    }

    @Before
    public void setUp() throws Exception {
        uid = AppTestSupport.phoneAccount();
        db = FirebaseFirestore.getInstance();
        db.collection("movie").document("m2").set(title("m2", "Hill Town", true, false));
        db.collection("movie").document("m1").set(title("m1", "River Song", false, false));
        db.collection("movie").document("m2").collection("cast").document("c1").set(map("hming", "Mawii", "img", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The user's record, as profile edit writes it. */
    private void profile() {
        db.collection("user").document(uid).set(map("uid", uid, "name", "Lal Viewer", "mail", "viewer@example.com",
                "call", "9800000000", "isACActive", true));
    }

    /**
     * Only the id selects the title; the other extras are fixed, and the title extra is left empty
     * so the displayed name has to come from Firestore.
     */
    private static ViewDataActivity open(String id) {
        return Robolectric.buildActivity(ViewDataActivity.class, new Intent().putExtra("id", id).putExtra("title", "").putExtra("poster", "file:///poster.png").putExtra("cover_img", "file:///cover.png")).setup().get();
    }

    private static String text(ViewDataActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while no adapter is attached, so `waitUntil(count(...) >= 0)` means the list has
     * been set up, even when it turns out empty.
     */
    private static int count(ViewDataActivity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsDetailsCastGenresAndAlsoLike() {
        ViewDataActivity view = open("m2");
        waitUntil(() -> count(view, R.id.also_like_recycler) >= 0 && count(view, R.id.cast_recycler) >= 0);
        assertEquals("Hill Town", text(view, R.id.textView));
        assertEquals("R. Lal", text(view, R.id.view_data_director));
        assertEquals(1, count(view, R.id.view_data_genre));
        assertEquals(1, count(view, R.id.cast_recycler));
        assertEquals(2, count(view, R.id.also_like_recycler));
    }

    /** The episode names the list shows, in order. */
    private static List<String> episodes(ViewDataActivity a) {
        RecyclerView list = a.findViewById(R.id.episode_recycler);
        // Measuring and laying out at 4000 by 4000 lets the list bind a view holder for every
        // item. Without layout, `findViewHolderForAdapterPosition` returns null and the loop would
        // fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(a, R.id.episode_recycler); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ep_txt)).getText().toString());
        }
        return names;
    }

    @Test
    public void seriesShowsTheEpisodesOfTheSeasonChosenOnce() {
        db.collection("movie").document("s1").set(title("s1", "Border Lines", false, true));
        for (int s = 1; s <= 2; s++) {
            String season = "season_" + s;
            db.collection("movie").document("s1").collection("season").document(season).set(map("id", season, "txt", "Season " + s));
            for (int e = 1; e <= s; e++) {
                db.collection("movie").document("s1").collection("season").document(season).collection(season).document("e" + s + e)
                        .set(map("id", "e" + s + e, "txt", "S" + s + " Episode " + e, "title", "Border Lines", "num", e, "is_premium", false, "isPPV", false));
            }
        }
        ViewDataActivity view = open("s1");
        Spinner seasons = view.findViewById(R.id.season_spinner);
        waitUntil(() -> seasons.getAdapter() != null && count(view, R.id.episode_recycler) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals(List.of("S1 Episode 1"), episodes(view));
        seasons.setSelection(1);
        waitUntil(() -> episodes(view).contains("S2 Episode 1"));
        assertEquals(List.of("S2 Episode 1", "S2 Episode 2"), episodes(view));
    }

    @Test
    public void titleReopenedFromAlsoLikeListsItsSeasonsCastAndAlsoLikeOnce() {
        db.collection("movie").document("s1").set(title("s1", "Border Lines", false, true));
        db.collection("movie").document("s1").collection("cast").document("c1").set(map("hming", "Mawii", "img", ""));
        for (int s = 1; s <= 2; s++) {
            db.collection("movie").document("s1").collection("season").document("season_" + s).set(map("id", "season_" + s, "txt", "Season " + s));
        }
        ViewDataActivity view = open("s1");
        Spinner seasons = view.findViewById(R.id.season_spinner);
        waitUntil(() -> seasons.getAdapter() != null && count(view, R.id.also_like_recycler) == 3 && count(view, R.id.cast_recycler) == 1);
        RecyclerView alsoLike = view.findViewById(R.id.also_like_recycler);
        alsoLike.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        alsoLike.layout(0, 0, 4000, 4000);
        alsoLike.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.also_like_click).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals(1, count(view, R.id.cast_recycler));
        assertEquals(3, count(view, R.id.also_like_recycler));
    }

    @Test
    public void deniedPhoneStateLeavesTheScreenOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ViewDataActivity view = open("m2");
        ShadowActivity.PermissionsRequest request = shadowOf(view).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        view.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(view.isFinishing());
    }

    @Test
    public void rentalTitleOffersItsPriceAndARunningRentalShowsItsValidity() {
        Map<String, Object> rental = title("p1", "Night Bus", false, false);
        rental.put("is_ppv", true);
        rental.put("ppv_amount", "120");
        db.collection("movie").document("p1").set(rental);
        SimpleDateFormat format = new SimpleDateFormat(RuntimeEnvironment.getApplication().getString(R.string.date_pattern));
        Calendar day = Calendar.getInstance();
        String start = format.format(day.getTime());
        day.add(Calendar.DATE, 3);
        String end = format.format(day.getTime());
        db.collection("ppv").document().set(new PPVDataModel("120", "other@example.com", "p1", "9800000001", "120", "0", "Other",
                "p1", end, start, "Razorpay", "Night Bus", "someone-else", "pay_0"));
        ViewDataActivity unpaid = open("p1");
        waitUntil(() -> text(unpaid, R.id.watch_now).startsWith("Buy"));
        assertEquals("Buy ₹120.00", text(unpaid, R.id.watch_now));

        db.collection("ppv").document().set(new PPVDataModel("120", "viewer@example.com", "p1", "9800000000", "120", "0", "Lal Viewer",
                "p1", end, start, "Razorpay", "Night Bus", uid, "pay_1"));
        ViewDataActivity paid = open("p1");
        waitUntil(() -> text(paid, R.id.validate).startsWith("Rented"));
        assertTrue(text(paid, R.id.validate).matches("Rented: [23] days left"));
        assertEquals(View.GONE, paid.findViewById(R.id.watch_now).getVisibility());
    }

    @Test
    public void ratingIsSubmittedAndCounted() {
        db.collection("rating").document().set(map("isFive", true, "isOne", false, "isTwo", false, "isThree", false, "isFour", false,
                "mid", "m2", "uid", "someone-else"));
        ViewDataActivity view = open("m2");
        waitUntil(() -> text(view, R.id.rating_over).equals("5.0"));
        view.findViewById(R.id.star_4).performClick();
        view.findViewById(R.id.submit_review).performClick();
        waitUntil(() -> text(view, R.id.rating_over).equals("4.5"));
        assertEquals("50%", text(view, R.id.percent_1));
        assertEquals("50%", text(view, R.id.percent_2));
        assertEquals(2, db.collection("rating").get().getResult().size());
    }

    @Test
    public void playWithoutSubscriptionOffersThePlansAndAPlanOpensPayment() throws Exception {
        ViewDataActivity view = open("m2");
        waitUntil(() -> count(view, R.id.also_like_recycler) >= 0);
        profile();
        view.getSharedPreferences("vid", Context.MODE_PRIVATE).edit().putString("vid", "vid").apply();
        view.findViewById(R.id.watch_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.animatifgonView).performClick();
        Dialog plans = ShadowDialog.getLatestDialog();
        waitUntil(() -> plans.findViewById(R.id.thla_btn).getVisibility() == View.VISIBLE);
        assertEquals("₹149.00", ((TextView) plans.findViewById(R.id.thla_sub)).getText().toString());
        plans.findViewById(R.id.thla_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.warning_dia_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dia_btn).performClick();
        Intent pay = shadowOf(view).getNextStartedActivity();
        // Started intents with no component are skipped so the assertion looks at the first
        // explicit activity start.
        while (pay != null && pay.getComponent() == null) {
            pay = shadowOf(view).getNextStartedActivity();
        }
        assertEquals(SubscriptionPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1 month", pay.getStringExtra("k"));
        assertEquals("149", AESCrypt.decrypt(uid, pay.getStringExtra("kk")));
        assertEquals("m2", pay.getStringExtra("m"));
    }

    @Test
    public void theGuardThatTripsHereEndsTheApp() {
        ViewDataActivity view = open("m2");
        waitUntil(() -> true);
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.warning_txt);
        assertEquals("Root device tan Zo Stream hi hman theih a ni lo, khawngaihin root device lo ah i hmang dawn nia",
                warning.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dia_btn).performClick();
        assertTrue(view.isFinishing());
    }
}
