/*
 * Stand-in for media3's CronetDataSource (media3-datasource-cronet and Cronet are not served here).
 * Its Factory takes the calls the player makes and hands the requests on to media3's
 * DefaultHttpDataSource, so the bytes really come over HTTP.
 */
package androidx.media3.datasource.cronet;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import java.util.concurrent.Executor;
import org.chromium.net.CronetEngine;

@UnstableApi
public final class CronetDataSource {
    private CronetDataSource() { }

    public static final class Factory implements DataSource.Factory {
        private final DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory();

        public Factory(CronetEngine engine, Executor executor) { }

        public Factory setUserAgent(String userAgent) {
            http.setUserAgent(userAgent);
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            http.setReadTimeoutMs(readTimeoutMs);
            return this;
        }

        @Override
        public DataSource createDataSource() {
            return http.createDataSource();
        }
    }
}
