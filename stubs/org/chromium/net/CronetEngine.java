/*
 * Stand-in for Chromium's Cronet network engine (org.chromium.net), which no registry here serves.
 * Its Builder takes the settings that MyApp makes and drops them; the engine it builds does
 * nothing, as the player's CronetDataSource stand-in hands the requests on to media3's
 * DefaultHttpDataSource.
 */
package org.chromium.net;

import android.content.Context;

public class CronetEngine {
    private CronetEngine() { }

    public static class Builder {
        public Builder(Context context) { }

        public Builder enableHttp2(boolean value) { return this; }

        public Builder enableQuic(boolean value) { return this; }

        public Builder enableBrotli(boolean value) { return this; }

        public CronetEngine build() { return new CronetEngine(); }
    }
}
