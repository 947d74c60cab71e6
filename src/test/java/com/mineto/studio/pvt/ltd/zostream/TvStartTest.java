/*
 * Starts the app on a TV setup against a local API server fed with the sample catalogue, and
 * checks what the launcher entry opens. `setUp` starts the server and applies the TV configuration
 * before each test, and `tearDown` closes the server so the next test can start its own. Both
 * tests go through `launch`, which takes the intent the package manager would use to start the app
 * rather than a hand-built one.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.rowTitles;
import static com.mineto.studio.pvt.ltd.zostream.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import apiserver.ApiServer;
import com.mineto.studio.pvt.ltd.zostream.fragment.HomeFragment;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TvStartTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start(Path.of(AppTestSupport.SAMPLE_CATALOGUE));
        AppTestSupport.tv();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Asserts that the launch intent resolves to `MainActivity` before building the activity with
     * that same intent, so a manifest change that moves the launcher entry fails here.
     */
    private static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startWithNobodySignedInOpensLogin() {
        MainActivity main = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInStartShowsHomeRowsByCategory() {
        String uid = AppTestSupport.signUp("viewer@example.com");
        MainActivity main = launch();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListFragment rows = (ListFragment) home.getChildFragmentManager().findFragmentById(R.id.content);
        waitUntil(() -> rowTitles(rows).size() == 6);
        assertEquals(Arrays.asList("latest update", "hollywood", "bollywood", "most watched", "asian", "series"), rowTitles(rows));
        assertTrue("a release build logs no request", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(uid)));
    }
}
