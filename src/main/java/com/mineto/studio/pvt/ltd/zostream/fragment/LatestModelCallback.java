/*
 * Wraps one of two HomeFragment static handlers as a Kotlin one-argument function, choosing the
 * handler by selector and returning that handler's result.
 */
package com.mineto.studio.pvt.ltd.zostream.fragment;

import com.mineto.studio.pvt.ltd.zostream.model.LatestModel;

import kotlin.jvm.functions.Function1;

// Dispatches LatestModel callbacks to HomeFragment, chosen by selector.
public final class LatestModelCallback implements Function1 {
    public final int selector;
    public final HomeFragment fragment;

    public LatestModelCallback(HomeFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1) {
        // Selector 0 updates the banner and every other value opens details. The argument must be
        // a LatestModel, or the cast throws.
        switch (selector) {
            case 0:
                return HomeFragment.updateBannerFromItem(fragment, (LatestModel) p1);
            default:
                return HomeFragment.openDetailsFromHome(fragment, (LatestModel) p1);
        }
    }
}
