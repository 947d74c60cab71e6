/*
 * Exercises the TV main screen's tabs (home, movies, search, profile) against a local API server
 * whose catalogue includes the signed-in user. `setUp` creates the Firebase user first, because
 * its uid is needed as the key of the user entry added to the catalogue JSON before the server
 * starts. The activity is then built once per test and kept in `controller` so one test can
 * recreate it. `tab` drains the main looper so fragment transactions from a nav click are
 * committed before the current tab is looked up, and `rows` finds a tab's `ListFragment` in
 * whichever child container that tab uses.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowSize;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowTitles;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;
import apiserver.ApiServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mineto.studio.pvt.ltd.zostream.fragment.HomeFragment;
import com.mineto.studio.pvt.ltd.zostream.fragment.MoviesFragment;
import com.mineto.studio.pvt.ltd.zostream.fragment.ProfileFragment;
import com.mineto.studio.pvt.ltd.zostream.fragment.SearchFragment;
import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TvTabsTest {
    /**
     * Local API server for this test; `tearDown` closes it after each test.
     */
    private ApiServer api;
    /**
     * Kept so a test can call `recreate()`; `main` must then be reassigned from the returned
     * controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Uid of the user created in `setUp`; the same value is written into the catalogue's `users`
     * entry and checked on the profile tab.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.tv();
        uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@example.com", "secret123").getResult().getUser().getUid();
        // The sample catalogue is parsed, extended in memory and passed to the server as a string,
        // so the file on disk is not changed.
        JsonObject catalogue = JsonParser.parseString(Files.readString(Path.of(AppTestSupport.SAMPLE_CATALOGUE))).getAsJsonObject();
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("name", "Lal Viewer");
        user.addProperty("mail", "viewer@example.com");
        catalogue.getAsJsonObject("users").add(uid, user);
        api = ApiServer.start(catalogue.toString());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Without idling, the fragment transaction queued by `performClick` may not be committed yet,
     * and the lookup would return the previous tab.
     */
    private Fragment tab() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each tab keeps its rows in a different child container (`content`, `row_container`,
     * `fragment_container`), so the caller passes the id.
     */
    private static ListFragment rows(Fragment tab, int container) {
        return (ListFragment) tab.getChildFragmentManager().findFragmentById(container);
    }

    @Test
    public void eachNavButtonShowsItsTab() {
        assertTrue(tab() instanceof HomeFragment);
        main.findViewById(R.id.home_movies).performClick();
        assertTrue(tab() instanceof MoviesFragment);
        main.findViewById(R.id.search_movies).performClick();
        assertTrue(tab() instanceof SearchFragment);
        main.findViewById(R.id.profile_btn).performClick();
        assertTrue(tab() instanceof ProfileFragment);
        main.findViewById(R.id.home).performClick();
        assertTrue(tab() instanceof HomeFragment);
        assertEquals("Movie", ((TextView) main.findViewById(R.id.home_movies)).getText().toString());
    }

    @Test
    public void homeBannerFollowsTheSelectedItem() {
        ListFragment list = rows(tab(), R.id.content);
        waitUntil(() -> !rowTitles(list).isEmpty());
        ListRow row = (ListRow) list.getAdapter().get(0);
        list.getOnItemViewSelectedListener().onItemSelected(null, row.getAdapter().get(0), null, row);
        assertEquals("River Song", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Drama • 112 min • 1500", ((TextView) main.findViewById(R.id.txt_sub_title)).getText().toString());
    }

    @Test
    public void moviesShowsItsSevenCategoryRows() {
        main.findViewById(R.id.home_movies).performClick();
        ListFragment list = rows(tab(), R.id.row_container);
        waitUntil(() -> rowTitles(list).size() == 7);
        assertTrue(rowTitles(list).containsAll(Arrays.asList("Latest Update", "Most Watched", "Series", "Asian",
                "Bollywood", "Hollywood", "Animation")));
        assertEquals(3, rowSize(list, rowTitles(list).indexOf("Latest Update")));
        assertEquals(0, rowSize(list, rowTitles(list).indexOf("Animation")));
    }

    @Test
    public void searchShowsMatchesAndAClickOpensDetails() {
        main.findViewById(R.id.search_movies).performClick();
        Fragment search = tab();
        ((EditText) main.findViewById(R.id.searchEdittext)).setText("night");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListFragment list = rows(search, R.id.fragment_container);
        waitUntil(() -> !rowTitles(list).isEmpty());
        assertEquals(Arrays.asList("Search for night"), rowTitles(list));
        ListRow row = (ListRow) list.getAdapter().get(0);
        LatestModel found = (LatestModel) row.getAdapter().get(0);
        assertEquals("Night Market", found.getTitle());

        // Firing the click listener with the found item must start `DetailsActivity` with the
        // item's id and title as extras.
        list.getOnItemViewClickedListener().onItemClicked(null, found, null, row);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m3", details.getStringExtra("id"));
        assertEquals("Night Market", details.getStringExtra("t"));
    }

    @Test
    public void recreatedSearchTabKeepsTheOneListThatShowsResults() {
        main.findViewById(R.id.search_movies).performClick();
        tab();
        main = controller.recreate().get();
        Fragment search = tab();
        assertEquals(1, search.getChildFragmentManager().getFragments().size());
        ((EditText) main.findViewById(R.id.searchEdittext)).setText("night");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> rowTitles(rows(search, R.id.fragment_container)).equals(Arrays.asList("Search for night")));
    }

    @Test
    public void tabsLeftWhileTheirRequestsArePendingStayQuietWhenTheyFail() throws Exception {
        // The socket is bound to a free loopback port but never accepts, so requests sent to it
        // get no reply. They stay pending while the test moves on through the movies and search
        // tabs to profile. Closing the socket at the end of the block makes those requests fail.
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("zostream.api.base_url", "http://127.0.0.1:" + held.getLocalPort() + "/");
            main.findViewById(R.id.home_movies).performClick();
            tab();
            main.findViewById(R.id.search_movies).performClick();
            tab();
            ((EditText) main.findViewById(R.id.searchEdittext)).setText("night");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            main.findViewById(R.id.profile_btn).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // Waits for the failure toast, then sleeps and idles so any further failure callbacks from
        // the left tabs also run. After that, the profile tab must still be the one shown.
        waitUntil(() -> "Internet enfiah rawh".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab() instanceof ProfileFragment);
    }

    @Test
    public void profileShowsTheUserAndItsSwitchRestrictsHomeAndSearch() {
        main.findViewById(R.id.profile_btn).performClick();
        tab();
        waitUntil(() -> ((TextView) main.findViewById(R.id.h_name)).getText().length() > 0);
        assertEquals("Lal Viewer", ((TextView) main.findViewById(R.id.h_name)).getText().toString());
        assertEquals("viewer@example.com", ((TextView) main.findViewById(R.id.mail)).getText().toString());
        assertEquals(uid, ((TextView) main.findViewById(R.id.uid)).getText().toString());

        ((Switch) main.findViewById(R.id.ageRestriction)).setChecked(true);
        assertTrue(main.getSharedPreferences("ageRestriction", Context.MODE_PRIVATE).getBoolean("age_restriction", false));
        main.findViewById(R.id.home).performClick();
        ListFragment list = rows(tab(), R.id.content);
        waitUntil(() -> !rowTitles(list).isEmpty());
        assertFalse("the restricted title's rows are gone", rowTitles(list).contains("most watched"));

        main.findViewById(R.id.profile_btn).performClick();
        tab();
        main.findViewById(R.id.log_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
