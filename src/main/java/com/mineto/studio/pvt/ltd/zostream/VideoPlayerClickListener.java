/*
 * Turns one of two VideoPlayerActivity toggles, picked by the selector at construction, into a
 * View.OnClickListener.
 */
package com.mineto.studio.pvt.ltd.zostream;

import android.view.View;

// Dispatches VideoPlayerActivity clicks by selector
public final class VideoPlayerClickListener implements View.OnClickListener {
    public final int selector;
    public final VideoPlayerActivity activity;

    public VideoPlayerClickListener(VideoPlayerActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 toggles the quality menu. Any other value toggles the suggestions.
        switch (selector) {
            case 0 -> VideoPlayerActivity.toggleQualityMenu(activity, view);
            default -> VideoPlayerActivity.toggleMoreSuggest(activity, view);
        }
    }
}
