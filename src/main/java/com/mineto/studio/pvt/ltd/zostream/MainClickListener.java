/*
 * Turns one MainActivity navigation handler, chosen by the selector at construction, into a
 * View.OnClickListener that passes the clicked view along.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.view.View;

// Dispatches MainActivity navigation clicks by selector
public final class MainClickListener implements View.OnClickListener {
    public final int selector;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Selectors 0 to 2 open home, movies and search. Any other value, not only 3, goes to
        // profile.
        switch (selector) {
            case 0 -> MainActivity.onNavHomeClicked(activity, view);
            case 1 -> MainActivity.onNavMoviesClicked(activity, view);
            case 2 -> MainActivity.onNavSearchClicked(activity, view);
            default -> MainActivity.onNavProfileClicked(activity, view);
        }
    }
}
