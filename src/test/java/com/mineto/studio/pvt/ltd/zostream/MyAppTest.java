/*
 * Checks that the application object opens one media cache: cache() gives the same instance on
 * each call, it starts empty, and its folder exo_tv_cache exists under the app's cache directory.
 */
package com.mineto.studio.pvt.ltd.zostream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.media3.datasource.cache.SimpleCache;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void applicationStartsAndOpensOneMediaCache() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SimpleCache cache = app.cache();
        assertSame(cache, app.cache());
        assertEquals(0, cache.getCacheSpace());
        assertTrue(new File(app.getCacheDir(), "exo_tv_cache").isDirectory());
    }
}
