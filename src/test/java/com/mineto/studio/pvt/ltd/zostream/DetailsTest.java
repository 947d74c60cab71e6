/*
 * Drives DetailsActivity against the loopback API server loaded with the sample catalogue. It
 * checks what the screen shows for a film and for a series, how season and also-like clicks
 * rebuild its rows, and what the Play button does with and without a subscription. Each test first
 * calls serve, which signs a viewer up and starts the server, then opens the screen with open and
 * waits with waitUntil for answers that arrive on other threads. Season lists come from Firestore
 * documents written by seasons, and QR approval comes from a Realtime Database write under the
 * signed-in uid.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowSize;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowTitles;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.leanback.widget.ListRow;
import apiserver.ApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonObject;
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;
import com.mineto.studio.pvt.ltd.zostream.model.SeasonListModel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Set by serve; it stays null if a test stops before that, and tearDown checks for this.
     */
    private ApiServer api;
    /**
     * Uid of the account serve signs up; the subscription entry and the QR approval path are both
     * keyed by it.
     */
    private String uid;

    /** The sample catalogue, with the signed-in user subscribed or not. */
    private void serve(boolean subscribed) throws Exception {
        AppTestSupport.tv();
        uid = AppTestSupport.signUp("viewer@example.com");
        JsonObject catalogue = AppTestSupport.sampleCatalogue();
        if (subscribed) {
            JsonObject sub = new JsonObject();
            sub.addProperty("sub", true);
            sub.addProperty("sub_plan", "thla");
            sub.addProperty("expiry_date", "2099-01-01");
            // The entry sits under the catalogue's subscriptions object keyed by the new uid, so
            // the server answers this user as subscribed on the thla plan with a far-off expiry.
            catalogue.getAsJsonObject("subscriptions").add(uid, sub);
        }
        // The server takes the whole catalogue as one JSON string, so any change to it must be
        // made before this call.
        api = ApiServer.start(catalogue.toString());
    }

    @After
    public void tearDown() {
        if (api != null) {
            api.close();
        }
    }

    /** DetailsActivity started as Home starts it for a title. */
    private static DetailsActivity open(String id, String title) {
        Intent intent = new Intent().putExtra("id", id).putExtra("t", title).putExtra("k", id).putExtra("d", "").putExtra("c", "");
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    private static String text(DetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private static ListFragment rows(DetailsActivity details) {
        // The rows are looked up again on each call rather than kept, so each wait sees the
        // fragment's current adapter.
        return (ListFragment) details.getSupportFragmentManager().findFragmentById(R.id.frag);
    }

    @Test
    public void filmShowsItsDetailsAndAlsoLikeRow() throws Exception {
        serve(false);
        DetailsActivity details = open("m1", "River Song");
        // Rows appear only after the details answer arrives, so the text checks wait for the first
        // row.
        waitUntil(() -> !rowTitles(rows(details)).isEmpty());
        assertEquals("River Song", text(details, R.id.movietitle));
        // The subtitle is the catalogue's values for m1 joined with bullets.
        assertEquals("Drama • 112 min • 1500", text(details, R.id.details_sub_title));
        assertEquals("Play", text(details, R.id.playButton));
        assertEquals(Arrays.asList("You may also like"), rowTitles(rows(details)));
        assertEquals(2, rowSize(rows(details), 0));
    }

    /** The series' two seasons, as the catalogue's editors store them. */
    private static void seasons() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Each season document sits under movie/s1/season, with its id repeated in the id field
        // and its label in txt.
        for (String season : new String[] {"s1-1", "s1-2"}) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("id", season);
            doc.put("txt", season.equals("s1-1") ? "Season 1" : "Season 2");
            db.collection("movie").document("s1").collection("season").document(season).set(doc);
        }
    }

    @Test
    public void seriesShowsItsSeasonsAndTheEpisodesOfTheSeasonChosen() throws Exception {
        serve(false);
        seasons();
        DetailsActivity details = open("s1", "Border Lines");
        // Two rows: the season picker, whose header is empty, then the first season's episodes
        // under its label.
        waitUntil(() -> rowTitles(rows(details)).size() == 2);
        assertEquals(Arrays.asList("", "Season 1"), rowTitles(rows(details)));
        assertEquals(2, rowSize(rows(details), 0));
        assertEquals(2, rowSize(rows(details), 1));

        ListRow seasons = (ListRow) rows(details).getAdapter().get(0);
        SeasonListModel second = (SeasonListModel) seasons.getAdapter().get(1);
        // The click goes straight to the fragment's listener with null views and presenter
        // holders, passing the second season and its row.
        rows(details).getOnItemViewClickedListener().onItemClicked(null, second, null, seasons);
        waitUntil(() -> rowTitles(rows(details)).contains("Season 2"));
        // Row 1 is the episode row, now for the second season.
        assertEquals("a season with no episodes served", 0, rowSize(rows(details), 1));
    }

    @Test
    public void seriesPickedFromAFilmsAlsoLikeRowShowsItsSeasonsInPlaceOfThatRow() throws Exception {
        serve(false);
        seasons();
        DetailsActivity details = open("m1", "River Song");
        waitUntil(() -> !rowTitles(rows(details)).isEmpty());
        // Row 0 is the also-like row; only its item with id s1 is clicked.
        ListRow alsoLike = (ListRow) rows(details).getAdapter().get(0);
        for (int i = 0; i < alsoLike.getAdapter().size(); i++) {
            LatestModel item = (LatestModel) alsoLike.getAdapter().get(i);
            if (item.getId().equals("s1")) {
                rows(details).getOnItemViewClickedListener().onItemClicked(null, item, null, alsoLike);
            }
        }
        waitUntil(() -> rowTitles(rows(details)).contains("Season 1"));
        // The series layout takes the place of the also-like row: season picker first, then the
        // first season's episodes.
        assertEquals(Arrays.asList("", "Season 1"), rowTitles(rows(details)));
        assertEquals(2, rowSize(rows(details), 0));
    }

    @Test
    public void playForASubscriberStartsThePlayerWithTheServedStream() throws Exception {
        serve(true);
        DetailsActivity details = open("m2", "Hill Town");
        // The label is read after the button shows, because its text depends on the served
        // subscription: Play here, Subscribe without one.
        waitUntil(() -> details.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
        assertEquals("Play", text(details, R.id.playButton));
        details.findViewById(R.id.playButton).performClick();
        // peek waits without consuming the started intent; get then takes it.
        waitUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The stream url is the server's base url with the served path for m2 appended.
        assertEquals(api.baseUrl() + "media/m2.mp4", player.getStringExtra("url"));
        assertEquals("m2", player.getStringExtra("id"));
    }

    @Test
    public void playWithoutSubscriptionShowsTheQrUntilAnotherDeviceApproves() throws Exception {
        serve(false);
        DetailsActivity details = open("m2", "Hill Town");
        waitUntil(() -> details.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
        assertEquals("Subscribe", text(details, R.id.playButton));
        details.findViewById(R.id.playButton).performClick();
        // A condition that is already true runs the main looper for one 20 ms step, letting the
        // dialog show.
        waitUntil(() -> true);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals(details.getString(R.string.member_msg), ((TextView) qr.findViewById(R.id.qr_msg)).getText().toString());

        // Another device's approval arrives as progress = approved under tv_plus/<uid>, and the
        // open QR dialog reacts to it.
        FirebaseDatabase.getInstance().getReference("tv_plus").child(uid).child("progress").setValue("approved");
        waitUntil(() -> !qr.isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dgtext);
        // After approval the QR closes and a message dialog shows its fixed confirmation text; no
        // player is started.
        assertEquals("Zo Stream TV payment tih fel a ni. Zo Stream TV hman nuam le.", message.getText().toString());
        assertFalse(shadowOf(details).getNextStartedActivity() != null);
    }

    @Test
    public void closedQrNoLongerHearsTheApprovalAndOneShowsWithNobodySignedIn() throws Exception {
        serve(false);
        DetailsActivity details = open("m2", "Hill Town");
        waitUntil(() -> details.findViewById(R.id.playButton).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.playButton).performClick();
        waitUntil(() -> true);
        Dialog qr = ShadowDialog.getLatestDialog();
        // Closing with gr_close must stop the dialog from hearing the database; the later approval
        // then opens no new dialog, so the latest dialog stays the closed QR.
        qr.findViewById(R.id.gr_close).performClick();
        waitUntil(() -> true);
        FirebaseDatabase.getInstance().getReference("tv_plus").child(uid).child("progress").setValue("approved");
        waitUntil(() -> true);
        assertSame(qr, ShadowDialog.getLatestDialog());

        // After sign-out, showDialog still opens a new dialog instead of reusing the closed one.
        FirebaseAuth.getInstance().signOut();
        QRDialog.showDialog(details, details.getString(R.string.member_msg), "code");
        assertNotSame(qr, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedDetailsRequestClosesTheScreen() throws Exception {
        serve(false);
        // Closing the server before the screen opens makes the details request fail, and the
        // screen must then finish.
        api.close();
        DetailsActivity details = open("m1", "River Song");
        waitUntil(details::isFinishing);
    }
}
